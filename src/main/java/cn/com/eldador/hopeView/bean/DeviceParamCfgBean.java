/*
 * Serializable configuration that maps a named product code to the parameter point numbers each
 * protocol uses, grouped by functional module. The top level holds a list of ParamConfig. Each
 * ParamConfig pairs a protocol number with a list of FunctrionalModulesParam. Each
 * FunctrionalModulesParam holds int arrays of point numbers for main, grid voltage, grid current,
 * read-only, write-only, fault alarm, version and special parameters. Every getter and setter only
 * reads or assigns the matching public field, so the object is filled either through the setters
 * or by direct field writes.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;
import java.util.List;

/*
 * SIC各功能模块对应参数
 */
public class DeviceParamCfgBean implements Serializable {
    public String name;
    public int productCode;
    /**
     * Null until set. Nothing here stops two entries from sharing a protocol number, so any lookup
     * by protocol has to pick one of them.
     */
    public List<ParamConfig> paramConfigs;

    // ================= 功能模块 =======================
    public static class FunctrionalModulesParam implements Serializable {
        /**
         * None of these arrays is initialised, so each one stays null until it is assigned. An
         * empty array and a null one are different states.
         */
        public int[] mainPoints; //【主要参数】
        public int[] gridVoltagePoints; //【电网电压】
        public int[] gridCurrentPoints; //【电网电流】
        public int[] onlyReadPoints; //【只读参数】
        public int[] onlyWritePoints; //【只写参数】
        public int[] faultAlarmPoints; // 【故障报警】
        public int[] versionPoints; // 【版本信息】
        public int[] specialPoints; // 【特殊参数】

        /**
         * Returns the stored array itself, so a caller that edits the result changes this object.
         */
        public int[] getMainPoints() {
            return mainPoints;
        }

        /**
         * Keeps the caller's array reference without copying it, so later edits by the caller show
         * through here.
         */
        public void setMainPoints(int[] mainPoints) {
            this.mainPoints = mainPoints;
        }

        public int[] getGridVoltagePoints() {
            return gridVoltagePoints;
        }

        public void setGridVoltagePoints(int[] gridVoltagePoints) {
            this.gridVoltagePoints = gridVoltagePoints;
        }

        public int[] getGridCurrentPoints() {
            return gridCurrentPoints;
        }

        public void setGridCurrentPoints(int[] gridCurrentPoints) {
            this.gridCurrentPoints = gridCurrentPoints;
        }

        public int[] getOnlyReadPoints() {
            return onlyReadPoints;
        }

        public void setOnlyReadPoints(int[] onlyReadPoints) {
            this.onlyReadPoints = onlyReadPoints;
        }

        public int[] getOnlyWritePoints() {
            return onlyWritePoints;
        }

        public void setOnlyWritePoints(int[] onlyWritePoints) {
            this.onlyWritePoints = onlyWritePoints;
        }

        public int[] getFaultAlarmPoints() {
            return faultAlarmPoints;
        }

        public void setFaultAlarmPoints(int[] faultAlarmPoints) {
            this.faultAlarmPoints = faultAlarmPoints;
        }

        public int[] getVersionPoints() {
            return versionPoints;
        }

        public void setVersionPoints(int[] versionPoints) {
            this.versionPoints = versionPoints;
        }

        public int[] getSpecialPoints() {
            return specialPoints;
        }

        public void setSpecialPoints(int[] specialPoints) {
            this.specialPoints = specialPoints;
        }
    }

    // ================= 协议 =======================
    public static class ParamConfig implements Serializable {

        public int protocol;
        /**
         * Module groupings that apply to this protocol. The field is null until setParams or a
         * direct write assigns it.
         */
        public List<FunctrionalModulesParam> params;

        public int getProtocol() {
            return protocol;
        }

        public void setProtocol(int protocol) {
            this.protocol = protocol;
        }

        public List<FunctrionalModulesParam> getParams() {
            return params;
        }

        /**
         * Stores the list reference as given, so the caller and this object share one list.
         */
        public void setParams(List<FunctrionalModulesParam> params) {
            this.params = params;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public List<ParamConfig> getParamConfigs() {
        return paramConfigs;
    }

    /**
     * Stores the given list reference, so additions made later through either holder are seen by
     * both.
     */
    public void setParamConfigs(List<ParamConfig> paramConfigs) {
        this.paramConfigs = paramConfigs;
    }

}
