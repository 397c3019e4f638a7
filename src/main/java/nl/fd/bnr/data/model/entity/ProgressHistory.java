package nl.fd.bnr.data.model.entity;

import java.util.Date;

public class ProgressHistory
{

	protected String _showGuid;

	protected long _progress;
	
	protected Boolean _isFullyPlayed;

	protected Date       _lastUpdate;

	protected ProgressHistory() {}

	public Date getLastUpdate() {
		return _lastUpdate;
	}

	public long getProgress()
	{
		return _progress;
	}

	public String getShowGuid()
	{
		return _showGuid;
	}

	public boolean isFullyPlayed()
	{
		// This unboxes _isFullyPlayed, so it throws NullPointerException if the field was never
		// set, for example on an instance built with the no-argument constructor.
		return _isFullyPlayed;
	}
	
	/**
	 * Set the items 'fully played' status
	 */
	public void setFullyPlayed(boolean isFullyPlayed)
	{
		this._isFullyPlayed = isFullyPlayed;
	}

	/**
	 * Store the progress and automatically update the 'isFullyPlayed' field
	 */
	public void setProgressAndDuration(long progress, long duration)
	{
		_progress = progress;
		// Fully played means at least 90% of the duration. For example, with duration 1000,
		// progress 899 gives false and 900 gives true. A duration of 0 or less always gives true.
		if (progress < duration*0.9) // Not fully played below 90% of the duration
			_isFullyPlayed = false;
		else
			_isFullyPlayed = true;
	}

	public ProgressHistory(String showGuid, long progress, long duration)
	{
		_showGuid = showGuid;
		_progress = progress;
		_lastUpdate = new Date();

		// This sets _progress again, and also sets the fully played flag from the same progress
		// and duration.
		setProgressAndDuration(progress, duration);
	}
}
