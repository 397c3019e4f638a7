/*
 * Extends Show with a local audio file, a sort order and a fully-played flag. An item is made by
 * copying another item or through Builder, which extends Show.Builder. The private constructor
 * passes the builder to Show first, then pulls the three extra values through Builder's static
 * readers.
 */
package nl.fd.bnr.data.model.entity;

public class PlaylistItem extends Show {

	protected PlaylistItem() {
		super();
	}

	protected String _audioFile;
	protected Integer _sortOrder;
	protected Boolean _isFullyPlayed;

	public String getAudioFile() {
		return _audioFile;
	}

	@Override
	public String getAudioUrl() {
		// Returns the inherited _audioURL field, which setAudioURL below also writes.
		return _audioURL;
	}

	public Integer getSortOrder() {
		return _sortOrder;
	}

	public Boolean isFullyPlayed() {
		return _isFullyPlayed;
	}

	public void setAudioFile(String audioFile) {
		_audioFile = audioFile;
	}

	public void setAudioURL(String audioURL) {
		_audioURL = audioURL;
	}

	public void setFullyPlayed(Boolean isFullyPlayed) {
		_isFullyPlayed = isFullyPlayed;
	}

	public void setSortOrder(Integer sortOrder) {
		_sortOrder = sortOrder;
	}

	/**
	 * Clone and use objects of type <code>PlaylistItem</code>.
	 * 
	 * @param source
	 *            Source <code>PlaylistItem</code> to clone.
	 */
	public PlaylistItem(PlaylistItem source) {
		super(source);
		// super(source) copies Show's fields, so only the three subclass fields are copied here.
		_sortOrder = source._sortOrder;
		_audioFile = source._audioFile;
		_isFullyPlayed = source._isFullyPlayed;
	}

	/**
	 * <code>Builder</code> to create objects of type <code>PlaylistItem</code>.
	 * 
	 */
	public static class Builder extends Show.Builder<Builder> {

		private Integer _sortOrder;
		private String _audioFile;
		/**
		 * The builder starts the flag at false, while the protected no-argument constructor leaves
		 * it null.
		 */
		private Boolean _isFullyPlayed = Boolean.FALSE;

		public Builder setAudioFile(String val) {
			_audioFile = val;
			return this;
		}

		/**
		 * Returns void, so it must be called as its own statement and not inside a setter chain.
		 */
		public void setFullyPlayed(Boolean val) {
			_isFullyPlayed = val;
		}

		public Builder setSortOrder(Integer val) {
			_sortOrder = val;
			return this;
		}

		@Override
		public PlaylistItem build() {
			return new PlaylistItem(this);
		}

		static String readAudioFile(Builder b) {
			return b._audioFile;
		}

		static Boolean readFullyPlayed(Builder b) {
			return b._isFullyPlayed;
		}

		static Integer readSortOrder(Builder b) {
			return b._sortOrder;
		}

	}

	private PlaylistItem(Builder b) {

		// Show fills its own fields from the same builder before the subclass values are read.
		super(b);

		_sortOrder = Builder.readSortOrder(b);
		_audioFile = Builder.readAudioFile(b);
		_isFullyPlayed = Builder.readFullyPlayed(b);

	}

}
