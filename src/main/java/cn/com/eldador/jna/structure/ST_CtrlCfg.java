/*
 * Holds one debug control configuration. It has four embedded ST_Char name and key strings for
 * control type and mode, four byte settings, and three raw pointers. The Pointer constructor maps
 * and reads everything inline at once. JNA does not follow the three Pointer fields, so a caller
 * reads the data behind them separately; for example, ucButtonNum gives the size of the button
 * list at pStCmdButton.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_CtrlCfg extends Structure {
    public ST_CtrlCfg()
    {
    	super();
    }
    public ST_CtrlCfg(Pointer pointer)
    {
        super(pointer);
        read();
    }

    /**
     * JNA places fields in exactly this order with native alignment, so this list must name every
     * public field in the C declaration order; reordering a name shifts every later offset.
     */
    @Override
    protected List getFieldOrder() {
        //数据信息
        return Arrays.asList(new String[] {
                "strCtrlType",
                "strCtrlTypeKey",
                "strCtrlMode",
                "strCtrlModeKey",
                "ucDebugEnable",
                "ucLastNum",
                "ucNextNum",
                "ucButtonNum",
                "pStParamAppLast",
                "pStParamAppNext",
                "pStCmdButton",
        });
    }
    /**
     * Embedded by value, so the four ST_Char records come first, each carrying its own string
     * pointer that read() follows.
     */
    public ST_Char strCtrlType; //调试控制类型名称		0x100
    public ST_Char strCtrlTypeKey; //调试控制类型关键字	0x101
    public ST_Char strCtrlMode; //调试控制模式名称		0x102
    public ST_Char strCtrlModeKey; //调试控制模式关键字	0x103
    public byte   ucDebugEnable; //付功能码调试控制使能 0x104		(0x01)
    public byte   ucLastNum; 	//上一模式需要的 付功函索引    (暂未用) 0x105
    public byte   ucNextNum; 	//进下一模式需要的 付功函索引        0x106
    public byte   ucButtonNum; 	//按键个数												0x107
    /**
     * Raw native addresses only; reading them never copies the arrays they point to.
     */
    public Pointer pStParamAppLast; ////进上一模式需要的		付功能码索引指针
    public Pointer pStParamAppNext; ////进下一模式需要的		付功能码索引指针
    public Pointer pStCmdButton;    ////按键列表 指针

    public static class ByReference extends ST_CtrlCfg implements Structure.ByReference {

    }

    public static class ByValue extends ST_CtrlCfg implements Structure.ByValue {

    }
}
