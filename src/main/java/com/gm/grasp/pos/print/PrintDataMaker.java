/*
 * Interface that renders print content as a string or byte arrays.
 */
package com.gm.grasp.pos.print;

import java.util.List;

public interface PrintDataMaker {
    String getPrintString(int model);
    List<byte[]> getPrintData(int model);
}
