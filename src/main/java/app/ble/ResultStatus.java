package app.ble;

/**
 * Status of a back-end call; code 0 means success, any other value is the server's error code.
 */
public class ResultStatus {

  /**
   * Defaults to 0, so a status that was never set reads as success.
   */
  private int code = 0;

  public int getCode() {
    return code;
  }

  public void setCode(final int _code) {
    code = _code;
  }
}
