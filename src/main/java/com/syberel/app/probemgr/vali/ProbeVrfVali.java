/*
 * Checks a VRF JSON with bean validation plus a name pattern; any failure throws SqmException
 * carrying the violation set.
 */
package com.syberel.app.probemgr.vali;

import com.huawei.sqm.SqmException;
import com.syberel.cbb.probe.model.ProbeVrf;
import com.utraffic.cbb.common.util.JsonUtil;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * 探针关联VRF校验.
 */
public class ProbeVrfVali extends ProbeAttachVali
{
    /**
     * The first character must be a letter, digit or CJK ideograph (U+4E00 to U+9FA5); later ones
     * may also be a hyphen, underscore or whitespace. For example, "vrf_1 a" passes and "-vrf"
     * fails.
     */
    public static final String REGX_NAME = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+[\\u4e00-\\u9fa5a-zA-Z0-9\\-\\_\\s]*$";

    @Override
    public void vali(String json)
    {
        ProbeVrf vrf = JsonUtil.fromJson(json, ProbeVrf.class);

        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();

        Set<ConstraintViolation<ProbeVrf>> vrfViolations = validator.validate(vrf);

        // StringUtils.isEmpty is true for null or "", so a missing name is rejected before matches
        // is reached.
        if (!vrfViolations.isEmpty() || StringUtils.isEmpty(vrf.getName())
                || !vrf.getName().matches(REGX_NAME))
        {
            throw new SqmException(vrfViolations.toString());
        }

    }

}
