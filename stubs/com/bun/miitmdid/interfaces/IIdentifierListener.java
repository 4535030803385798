// Stand-in for the MSA OAID SDK (not served): receives the id supplier once the id service answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
