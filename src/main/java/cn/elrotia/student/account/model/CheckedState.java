/*
 * Data model with one flag, written by fastjson under the JSON key isChecked.
 */
package cn.elrotia.student.account.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CheckedState {
    @JSONField(name = "isChecked")
    public boolean checked;

    public CheckedState(boolean state) {
        checked = state;
    }
}
