/*
 * Pairs a status with an optional payload; status starts as a fresh ResultStatus, so getStatus is
 * non-null unless setStatus(null) is called.
 */
package app.ble;

public class ResultWrapper<T> {

  private ResultStatus status = new ResultStatus();

  private T payload;

  public ResultStatus getStatus() {
    return status;
  }

  public void setStatusCode(final int _code) {
    status.setCode(_code);
  }

  public void setStatus(final ResultStatus _status) {
    status = _status;
  }

  public void setPayload(final T _payload) {
    payload = _payload;
  }

  public T getPayload() {
    return payload;
  }
}
