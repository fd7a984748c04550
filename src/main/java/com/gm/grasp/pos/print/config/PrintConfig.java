/*
 * Holds one saved snapshot of printer settings: PrintModel entries for bills, dispatch,
 * elemePrintConfig and kitTotalConfig, a per-kitchen map of models, and the label printer's name
 * and address. PrintConfigManager loads it, changes one part and saves the whole object back.
 */
package com.gm.grasp.pos.print.config;

import java.util.HashMap;

public class PrintConfig {

    /**
     * Each PrintModel field stays null until its setter assigns one. PrinterProvider reports a
     * connection failure when the bill or dispatch model is null.
     */
    private PrintModel billPrintConfig;
    private PrintModel elemePrintConfig;
    private PrintModel dispatchPrintConfig;
    private PrintModel kitTotalConfig;
    /**
     * Keyed by the kitchen id given to PrintConfigManager.setKitchenPrinterConfig. It stays null
     * until that method first creates it.
     */
    private HashMap<Long, PrintModel> kitPrintConfig;

    //标签打印机名称
    private String labelName = "";
    //标签打印机地址
    private String labelAddress = "";

    public PrintModel getBillPrintConfig() {
        return billPrintConfig;
    }

    public PrintModel getElemePrintConfig() {
        return elemePrintConfig;
    }

    public void setElemePrintConfig(PrintModel elemePrintConfig) {
        this.elemePrintConfig = elemePrintConfig;
    }

    public PrintModel getDispatchPrintConfig() {
        return dispatchPrintConfig;
    }

    public void setDispatchPrintConfig(PrintModel dispatchPrintConfig) {
        this.dispatchPrintConfig = dispatchPrintConfig;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setBillPrintConfig(PrintModel billPrintConfig) {
        this.billPrintConfig = billPrintConfig;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public void setLabelAddress(String labelAddress) {
        this.labelAddress = labelAddress;
    }

    public HashMap<Long, PrintModel> getKitPrintConfig() {
        return kitPrintConfig;
    }

    public void setKitPrintConfig(HashMap<Long, PrintModel> kitPrintConfig) {
        this.kitPrintConfig = kitPrintConfig;
    }

    public PrintModel getKitTotalConfig() {
        return kitTotalConfig;
    }

    public void setKitTotalConfig(PrintModel kitTotalConfig) {
        this.kitTotalConfig = kitTotalConfig;
    }
}
