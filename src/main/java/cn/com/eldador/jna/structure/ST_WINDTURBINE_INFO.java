package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Device record for one turbine or converter.
 */
public class ST_WINDTURBINE_INFO extends Structure {
  /** 风机类型 0-变流器， 1-变频器或主控* */
  public byte     cType; /* S */

  /** 风机或变流器参数体系 */
  public byte     ucSysType; /* S */ /* GUI没显示 */

  /** 风机Modbus地址 */
  public byte     ucRs485Addr; /* RS485Addr */

  /** 风机启用标志 0 - 不启用 1 - 启用 */
  public byte     ucEnable; /* S IsRun */ /* 业务层 */

  /** 预留字段 */
  public byte[]     aucRsv = new byte[2];

  /** 风机编号 */
  public short    nWindTurbineID; /* D */ /* 通讯层没用 */

  /** 整机模型 */
  public int  lDeviceModel; /* S */

  /** 监控协议 0-以太网454，1-以太网104， 2-modbus485，3-comm485 */
  public int  lMntrProtocal; /* S */

  /** ip地址 */
  public int  IpAddr; /* S */

  /** 风机编号 */
  public byte[]     acDeviceNumber = new byte[32]; /* S */

  /** 型号编码 */
  public byte[]     acPNSerial = new byte[32]; /* S */

  /** 名称 */
  public byte[]     acDeviceName = new byte[32]; /* S */

  /**
   * This constructor does not call read(); the caller must read before using the fields.
   */
  public ST_WINDTURBINE_INFO(Pointer p) {
    super(p);
  }

  public ST_WINDTURBINE_INFO() {
    super();
  }

  /**
   * Six bytes before nWindTurbineID (4 flags plus 2 reserved) keep that short at offset 6 and
   * lDeviceModel at offset 8.
   */
  @Override
  protected List getFieldOrder() {

    // 设置结构成员顺序
    return Arrays.asList(new String[] { "cType", "ucSysType", "ucRs485Addr", "ucEnable", "aucRsv",
        "nWindTurbineID", "lDeviceModel", "lMntrProtocal", "IpAddr", "acDeviceNumber", "acPNSerial", "acDeviceName" });
  }

  public static class ByReference extends ST_WINDTURBINE_INFO implements Structure.ByReference {
  }

  public static class ByValue extends ST_WINDTURBINE_INFO implements Structure.ByValue {
  }
}
