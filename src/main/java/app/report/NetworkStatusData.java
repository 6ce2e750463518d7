/*
 * Holds one network status integer and serializes it as a JSON object with a single key.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkStatusData
  extends JsonData
{
  public final int status;
  
  public NetworkStatusData(int value)
  {
    // Negative values are normalized to -1
    status = value < 0 ? -1 : value;
  }
  
  @Override
  public final JSONObject toJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    // For example, a status of 3 gives {"fl.network.status":3}, and -7 gives -1.
    json.put("fl.network.status", status);
    return json;
  }
}
