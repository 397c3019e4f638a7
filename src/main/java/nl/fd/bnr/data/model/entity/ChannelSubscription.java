/*
 * Holds a channel name and an auto-download flag as a serializable value. Equality and hashing
 * depend only on the name, so subscriptions that differ just in the flag count as the same
 * subscription.
 */
package nl.fd.bnr.data.model.entity;

import java.io.Serializable;

public class ChannelSubscription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _channel;
	private boolean _autoDownload;

	public ChannelSubscription(String channel) {
		// Auto-download defaults to off.
		this(channel, false);
	}

	public ChannelSubscription(String channel, boolean autoDownload) {
		_channel = channel;
		_autoDownload = autoDownload;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		if (another == null) {
			return false;
		}
		if (getClass() != another.getClass()) {
			return false;
		}
		// Only the channel name is compared. "news" with auto-download on equals "news" with it
		// off, and two null names are equal.
		ChannelSubscription other = (ChannelSubscription) another;
		if (_channel == null) {
			if (other._channel != null) {
				return false;
			}
		} else if (!_channel.equals(other._channel)) {
			return false;
		}
		return true;
	}

	public boolean getAutoDownload() {
		return _autoDownload;
	}

	public String getChannelName() {
		return _channel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals by hashing only the name. A null name gives 31 * 1 + 0 = 31.
		result = prime * result + ((_channel == null) ? 0 : _channel.hashCode());
		return result;
	}

	public void setAutoDownload(boolean autoDownload) {
		_autoDownload = autoDownload;
	}

	public void setChannelName(String channel) {
		_channel = channel;
	}

}
