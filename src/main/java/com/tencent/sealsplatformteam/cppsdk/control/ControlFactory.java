/*
 * Maps the native control type string to its Java wrapper, so callers get a BaseControl whose
 * subclass matches the control.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public class ControlFactory {

    public static BaseControl create(SealsJNI jni,long controlId, int index){
        String controlType = jni.getControlType(controlId);

        switch(controlType){
            case "text":            //文本类型
                return new TextControl(jni, controlId, index);
            case "image":          //图片类型
                return new ImageControl(jni, controlId, index);
            case "web":             //网页类型
                return new WebControl(jni, controlId, index);
            // Any other type string fails fast with a RuntimeException instead of yielding no
            // control.
            default:
                throw new RuntimeException("出现了不识别的控件类型："+controlType);
        }
    }
}
