/*
 * Turns printer settings into Printer objects. The two async methods read a PrintModel through
 * PrintConfigManager and hand the listener to the factory that matches its type. The kitchen
 * method instead builds a printer synchronously from a DbPrinter row and returns it.
 */
package com.gm.grasp.pos.print.config;

import com.gm.grasp.pos.db.entity.DbPrinter;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.print.printer.WangPosPrinter;

public class PrinterProvider {

    public static void getPrinterAsync(int type, String address) {

    }

    /**
     * When no config or bill model is saved, this reports STATUS_CONNECT_FAIL with a
     * configuration-error message and returns without creating a printer. A type outside the three
     * constants matches no case, so no printer is created and the listener is not called.
     */
    public static void getBillPrinterAsync(PrinterListener listener) {
        PrintConfig printConfig = PrintConfigManager.loadPrintConfig();
        if (printConfig == null || printConfig.getBillPrintConfig() == null) {
            listener.onStatusChange(NormalPrinter.STATUS_CONNECT_FAIL, "打印机配置出错");
            return;
        }
        PrintModel printModel = printConfig.getBillPrintConfig();
        switch (printModel.getType()) {
            case PrintModel.TYPE_NET:
                NormalPrinter.createAsync(printModel.getIp(), printModel.getPort(), printModel.is80mm(), listener);
                break;
            case PrintModel.TYPE_BLE:
                NormalPrinter.createAsync(printModel.getBleAddress(), printModel.is80mm(), listener);
                break;
            case PrintModel.TYPE_POS:
                WangPosPrinter.createAsync(listener);
                break;
        }

    }

    /**
     * Same flow as getBillPrinterAsync, but reads the dispatch model.
     */
    public static void getTakeOutTransferPrinterAsync(PrinterListener listener) {
        PrintConfig printConfig = PrintConfigManager.loadPrintConfig();
        if (printConfig == null || printConfig.getDispatchPrintConfig() == null) {
            listener.onStatusChange(NormalPrinter.STATUS_CONNECT_FAIL, "打印机配置出错");
            return;
        }
        PrintModel printModel = printConfig.getDispatchPrintConfig();
        switch (printModel.getType()) {
            case PrintModel.TYPE_NET:
                NormalPrinter.createAsync(printModel.getIp(), printModel.getPort(), printModel.is80mm(), listener);
                break;
            case PrintModel.TYPE_BLE:
                NormalPrinter.createAsync(printModel.getBleAddress(), printModel.is80mm(), listener);
                break;
            case PrintModel.TYPE_POS:
                WangPosPrinter.createAsync(listener);
                break;
        }


    }

    /**
     * A paper width of 80 selects the 80 mm layout; any other width, such as 58, gives false. Type
     * 1 connects by ip and port and type 2 by Bluetooth address, the same codes as TYPE_NET and
     * TYPE_BLE. Every other type returns null.
     */
    public static Printer getKitchenPrinter(DbPrinter dbPrinter) {
        boolean is80mm = dbPrinter.getPaperWidth() == 80;
        switch (dbPrinter.getType()) {
            case 1:
                return NormalPrinter.create(dbPrinter.getIp(), dbPrinter.getPort(), is80mm);
            case 2:
                return NormalPrinter.create(dbPrinter.getBluetoothAddress(), is80mm);
        }
        return null;
    }

}
