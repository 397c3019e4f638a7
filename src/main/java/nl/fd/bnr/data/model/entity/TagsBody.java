/*
 * Gson payload pairing a list of tags with a device id, written under the JSON keys "tags" and
 * "device_id"; the list reference is stored as passed.
 */
package nl.fd.bnr.data.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagsBody {
    @SerializedName("tags")
    private List<String> _tags;

    @SerializedName("device_id")
    private String _deviceId;

    public TagsBody(List<String> tags, String deviceId) {
        _tags = tags;
        _deviceId = deviceId;
    }

    public String getDeviceId() {
        return _deviceId;
    }

    public List<String> getTags() {
        return _tags;
    }
}
