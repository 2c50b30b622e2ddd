/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.app.choumei.edog.exception;

/**
 *  无效的蓝牙地址
 */
public class BtUnEffientAddressException extends Exception {

    private static final long serialVersionUID = 1505237261874620375L;

    public BtUnEffientAddressException(String msg) {
        super(msg);
    }
}
