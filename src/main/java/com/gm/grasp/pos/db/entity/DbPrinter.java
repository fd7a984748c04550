/*
 * Holds one printer's server data together with how this device reaches it, which is either a
 * network address and port or a Bluetooth address and name, chosen by type. All values are stored
 * as given. Nothing here checks that the fields for the chosen type are filled in, that port is in
 * range, or that paperWidth is one of the two widths named in its comment.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Kitchen printer of the store (printerId is the server id) with the connection set on this device.
 */
public class DbPrinter {

    /**
     * Local row key kept separate from printerId, and boxed so it can be null until a value is
     * assigned.
     */
    private Long id;
    private long printerId;
    private String code;
    private String name;
    private String ip;
    /**
     * Primitive int, so an unset port reads as 0, which no TCP connection can use.
     */
    private int port;
    private boolean printQrCode;
    private String bluetoothAddress;
    private String bluetoothName;
    private int type; //0 未设置, 1 网口, 2 蓝牙
    private int paperWidth; //58 或 80

    public DbPrinter(Long id, long printerId, String code, String name, String ip, int port, boolean printQrCode, String bluetoothAddress, String bluetoothName, int type, int paperWidth) {
        this.id = id;
        this.printerId = printerId;
        this.code = code;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.printQrCode = printQrCode;
        this.bluetoothAddress = bluetoothAddress;
        this.bluetoothName = bluetoothName;
        this.type = type;
        this.paperWidth = paperWidth;
    }

    /**
     * Leaves type and paperWidth at 0. A printer made this way is in the unset connection state
     * and has no listed paper width until the setters run.
     */
    public DbPrinter() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPrinterId() {
        return this.printerId;
    }

    public void setPrinterId(long printerId) {
        this.printerId = printerId;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean getPrintQrCode() {
        return this.printQrCode;
    }

    public void setPrintQrCode(boolean printQrCode) {
        this.printQrCode = printQrCode;
    }

    public String getBluetoothAddress() {
        return this.bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getBluetoothName() {
        return this.bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPaperWidth() {
        return this.paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

}
