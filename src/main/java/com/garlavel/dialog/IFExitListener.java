/*
 * Receives the exit dialog's choice: onExit for yes, onCancel for no.
 */
package com.garlavel.dialog;

public interface IFExitListener {

    void onExit();

    void onCancel();
}
