/*
 * Describes how to reach one printer: connection type, network ip and port, Bluetooth address and
 * name, paper width and a QR-code flag. Defaults are ip "", port 9100, 80 mm paper and the network
 * type, with the Bluetooth fields null until set.
 */
package com.gm.grasp.pos.print.config;

public class PrintModel {

    /**
     * Type codes switched on by PrinterProvider. TYPE_NET uses ip and port, TYPE_BLE uses
     * bleAddress, and TYPE_POS uses neither.
     */
    public static final int TYPE_NET = 1;
    public static final int TYPE_BLE = 2;

    public static final int TYPE_POS = 3;
    private String ip = "";
    private int port = 9100;

    //是否开启二维码打印，只针对厨打
    private boolean printQrCode;
    private boolean is80mm = true;
    private int printerId;
    private int type = TYPE_NET;
    private String bleAddress;
    private String blueName;

    public boolean isPrintQrCode() {
        return printQrCode;
    }

    public void setPrintQrCode(boolean printQrCode) {
        this.printQrCode = printQrCode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * Sets port despite its name. PrintConfigManager calls it for every model it fills.
     */
    public void setStPort(int port) {
        this.port = port;
    }

    public boolean is80mm() {
        return is80mm;
    }

    public void setIs80mm(boolean is80mm) {
        this.is80mm = is80mm;
    }

    public int getPrinterId() {
        return printerId;
    }

    public void setPrinterId(int printerId) {
        this.printerId = printerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBlueName(){
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }
}
