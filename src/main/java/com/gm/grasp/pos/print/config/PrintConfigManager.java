/*
 * Edits the saved printer configuration one printer at a time. Each setter loads the current
 * PrintConfig through DataManager and creates it, or the part it needs, when missing. It then
 * writes the new values and saves the whole object back, so settings already stored for the other
 * printers are carried over unchanged.
 */
package com.gm.grasp.pos.print.config;

import com.gm.grasp.pos.manager.DataManager;

import java.util.HashMap;

public class PrintConfigManager {

    //标签打印的高度
    public static final int LABEL_PRINT_HEIGHT = 30;
    //标签打印的纸张宽度
    public static final int LABEL_PRINT_WIDTH = 40;

    /**
     * Updates the existing bill model in place, so fields not passed here, such as printQrCode and
     * printerId, keep their earlier values.
     */
    public static void setBillPrinterConfig(String ip, int port, String bleAddress, String blueName, int type, boolean is80mm) {
        PrintConfig config = loadPrintConfig();
        if (config == null) {
            config = new PrintConfig();
        }
        // A loaded config may have no bill section. Creating it first keeps the getter calls below
        // from returning null.
        if (config.getBillPrintConfig() == null) {
            config.setBillPrintConfig(new PrintModel());
        }
        config.getBillPrintConfig().setIp(ip);
        config.getBillPrintConfig().setStPort(port);
        config.getBillPrintConfig().setBleAddress(bleAddress);
        config.getBillPrintConfig().setType(type);
        config.getBillPrintConfig().setIs80mm(is80mm);
        config.getBillPrintConfig().setBlueName(blueName);
        savePrintConfig(config);
    }

    public static void setDispatchPrinterConfig(String ip, int port, String bleAddress, String blueName, int type, boolean is80mm) {
        PrintConfig config = loadPrintConfig();
        if (config == null) {
            config = new PrintConfig();
        }
        // Same in-place update as the bill setter, applied to the dispatch model.
        if (config.getDispatchPrintConfig() == null) {
            config.setDispatchPrintConfig(new PrintModel());
        }
        config.getDispatchPrintConfig().setIp(ip);
        config.getDispatchPrintConfig().setStPort(port);
        config.getDispatchPrintConfig().setBleAddress(bleAddress);
        config.getDispatchPrintConfig().setBlueName(blueName);
        config.getDispatchPrintConfig().setType(type);
        config.getDispatchPrintConfig().setIs80mm(is80mm);
        savePrintConfig(config);
    }

    /**
     * Unlike the bill and dispatch setters, this builds a fresh PrintModel and puts it under
     * kitId, replacing any earlier entry for that id entirely. For example, saving id 3 twice
     * leaves one entry that holds only the second call's values, with printerId back at 0.
     */
    public static void setKitchenPrinterConfig(long kitId, String ip, int port, String bleAddress, String blueName, int type, boolean is80mm, boolean printQrCode) {
        PrintConfig config = loadPrintConfig();
        if (config == null) {
            config = new PrintConfig();
        }
        if (config.getKitPrintConfig() == null) {
            config.setKitPrintConfig(new HashMap<>());
        }
        HashMap<Long, PrintModel> kitPrintConfig = config.getKitPrintConfig();
        PrintModel model = new PrintModel();
        model.setIp(ip);
        model.setStPort(port);
        model.setBleAddress(bleAddress);
        model.setBlueName(blueName);
        model.setType(type);
        model.setIs80mm(is80mm);
        model.setPrintQrCode(printQrCode);
        kitPrintConfig.put(kitId, model);
        savePrintConfig(config);
    }


    /**
     * Only the two label fields change. Printer models already saved are kept as loaded.
     */
    public static void setLabelPrinter(String address, String name) {
        PrintConfig config = loadPrintConfig();
        if (config == null) {
            config = new PrintConfig();
        }
        config.setLabelAddress(address);
        config.setLabelName(name);
        savePrintConfig(config);
    }


    /**
     * Callers here treat a null result as no saved configuration and start from a new PrintConfig.
     */
    public static PrintConfig loadPrintConfig() {
        return DataManager.INSTANCE.getPrintConfigData();
    }

    public static void savePrintConfig(PrintConfig config) {
        DataManager.INSTANCE.savePrintConfigData(config);
    }

}
