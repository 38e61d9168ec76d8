/*
 * Contract for reading two boolean flags: firmware update dialog status and run status.
 */
package app.home;

public interface StatusProvider {

    boolean getFirmwareUpdateDialogStatus();

    boolean getRunStatus();
}
