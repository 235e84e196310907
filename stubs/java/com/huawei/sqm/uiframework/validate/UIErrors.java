/*
 * Stand-in for the UI framework's validation result (com.huawei.sqm.uiframework.validate).
 */
package com.huawei.sqm.uiframework.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * The field errors found while validating a form, in the order they were found.
 */
public class UIErrors {
    private final List<FieldError> fieldErrors = new ArrayList<>();

    /**
     * Records that a field's value is refused.
     *
     * @param field the field name
     * @param errorCode the i18n key of the error
     */
    public void rejectValue(String field, String errorCode) {
        fieldErrors.add(new FieldError(field, errorCode));
    }

    public List<FieldError> getFieldErrors() {
        return fieldErrors;
    }

    /**
     * One refused field.
     */
    public static class FieldError {
        private final String field;

        private final String errorCode;

        FieldError(String field, String errorCode) {
            this.field = field;
            this.errorCode = errorCode;
        }

        public String getField() {
            return field;
        }

        public String getErrorCode() {
            return errorCode;
        }

        /**
         * The values for the error text's placeholders; rejectValue gives none.
         */
        public Object[] getErrorArgs() {
            return new Object[0];
        }
    }
}
