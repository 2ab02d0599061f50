/*
 * Sets up a PEEditText password field by filling a PEEditTextAttrSet with fixed options, passing
 * it to initialize and then clearing the field; a separate check method is offered for callers.
 */
package com.rallarel.component.password;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;

public class PEEditTextHelper {

    /**
     * 初始化密码键盘.
     *
     * @param etPaymentPassword 密码键盘控件
     * @param name 控件名称
     */
    public static void initPEEditText(PEEditText etPaymentPassword, String name) {
        PEEditTextAttrSet attrSet = new PEEditTextAttrSet();
        attrSet.name = name;
        attrSet.clearWhenOpenKbd = true;
        attrSet.softkbdType = 1;
        attrSet.softkbdMode = 0;
        attrSet.kbdRandom = true;
        attrSet.kbdVibrator = true;
        attrSet.whenMaxCloseKbd = true;
        // Equal minimum and maximum lengths fix the required input at exactly six characters.
        attrSet.minLength = 6;
        attrSet.maxLength = 6;
        attrSet.encryptType = 0;
        etPaymentPassword.initialize(attrSet);
        // Runs after initialize so the field always starts empty.
        etPaymentPassword.clear();
    }

    /**
     * 密码键盘验证（当前未做校验）.
     *
     * @param etPaymentPassword 密码键盘控件
     * @return 始终为NULL
     */
    public static String checkPEEditText(PEEditText etPaymentPassword) {
        return null;
    }

}
