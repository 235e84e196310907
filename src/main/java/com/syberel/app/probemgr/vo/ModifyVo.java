/*
 * Carries ids, a text value and an interface mode; the id array is cloned on both set and get, so
 * a caller never holds the stored array.
 */
package com.syberel.app.probemgr.vo;

import com.syberel.cbb.probe.model.EnumIfMode;

import org.apache.commons.lang3.ArrayUtils;

public class ModifyVo {
	private Long[] ids;
	private String text;
	private EnumIfMode ifMode;
	
	public Long[] getIds() {
        return ArrayUtils.clone(ids);
    }
    public void setIds(Long[] ids) {
        this.ids = ArrayUtils.clone(ids);
    }
    public String getStr() {
		return text;
	}
    
    public EnumIfMode getIfMode() {
        return ifMode;
    }
	public void setStr(String text) {
		this.text = text;
	}
	public void setIfMode(EnumIfMode ifMode) {
        this.ifMode = ifMode;
    }
}
