/*
 * Holds the criteria for a maintenance order query: wind field, device, status, time range,
 * current handler and order number. Each field starts at -1, and setDefault puts every field back
 * to that value so one instance can be reused between queries.
 */
package cn.com.eldador.hopeCloud.bean;

public class MaintenanceFilterItemsBean {

    /**
     * The fields are public as well as having getters and setters, so callers may bypass the
     * setters.
     */
    public int windfieldId = -1;
    public int deviceId = -1;
    public int status = -1;
    public int MinTime = -1;
    public int MaxTime = -1;
    public int currentHandlerID = -1;
    public int maintenanceID = -1;  //查询指定工单号的工单信息

    public int getWindfieldId() {
        return windfieldId;
    }

    public void setWindfieldId(int windfieldId) {
        this.windfieldId = windfieldId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMinTime() {
        return MinTime;
    }

    public void setMinTime(int minTime) {
        MinTime = minTime;
    }

    public int getMaxTime() {
        return MaxTime;
    }

    public void setMaxTime(int maxTime) {
        MaxTime = maxTime;
    }

    public int getCurrentHandlerID() {
        return currentHandlerID;
    }

    public void setCurrentHandlerID(int currentHandlerID) {
        this.currentHandlerID = currentHandlerID;
    }

    public int getMaintenanceID() {
        return maintenanceID;
    }

    public void setMaintenanceID(int maintenanceID) {
        this.maintenanceID = maintenanceID;
    }

    /**
     * Resets all seven criteria to -1, the same values the field initializers give a new instance,
     * e.g. after a query by maintenanceID so that the next query is not narrowed by it.
     */
    public void setDefault(){
        setCurrentHandlerID(-1);
        setDeviceId(-1);
        setMaintenanceID(-1);
        setMaxTime(-1);
        setMinTime(-1);
        setStatus(-1);
        setWindfieldId(-1);
    }

}
