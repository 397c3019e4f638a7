/*
 * Holds one show's metadata, playback state and sponsors, built through the generic Builder or
 * copied from another Show. Builder keeps the values in its own private fields, and build passes
 * the builder to the protected constructor, which reads each value back through the package-level
 * static getters. The public setters on Show change only played and position. Sponsors are loaded
 * lazily: getSponsors queries the Sponsor table by this show's guid when the list is null or
 * empty, then links each result back to this show.
 */
package nl.fd.bnr.data.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import re.m_2;

/**
 * Java serialization writes every field, so the sponsors and the published-at value must be
 * serializable as well, or writing a Show throws NotSerializableException.
 */
public class Show implements Serializable
{

	@Type protected              Integer _type;
	protected                    Long    _duration;
	protected                    String  _audioURL;
	protected                    String  _guid;
	protected                    String  _name;
	protected                    String  _channel;
	protected                    String  _title;
	protected                    String  _podcastTitle;
	protected                    String  _shareShowUrl;
	protected                    String  _shareEpisodeUrl;
	protected                    String  _body;
	protected                    String  _photoUrl;
	protected                    String  _summary;
	protected                    String  _description;
	protected                    String  _author;
	protected                    String  _content;
	protected                    String  _category;
	protected                    List<Sponsor> _sponsors;
	protected                    org.joda.time.b_2 _publishedAt;
	protected @ShowType Integer _showType;
	protected                    Boolean _played;
	protected                    Long    _position;
	protected                    Boolean _isBrandStory;

	/**
	 * Leaves every field null. Because it is protected, only subclasses and classes in this
	 * package can create an empty Show.
	 */
	protected Show()
	{
	}

	//region Getters
	public String  getAudioUrl()       {return _audioURL;}

	public String  getAuthor()         {return _author;}

	public String  getBody()           {return _body;}

	public String  getCategory()       {return _category;}

	public String  getChannel()        {return _channel;}

	public String  getContent()        {return _content;}

	public String  getDescription()    {return _description;}

	public Long    getDuration()       {return _duration;}

	public String  getGuid()           {return _guid;}

	public String  getName()           {return _name;}

	public String  getPhotoUrl()       {return _photoUrl;}

	public Boolean getPlayed()         {return _played;}

	public String  getPodcastTitle()   {return _podcastTitle;}

	public Long    getPosition()       {return _position;}

	public org.joda.time.b_2 getPublishedAt() {return _publishedAt;}

	public String  getShareEpisodeUrl() {return _shareEpisodeUrl;}

	public String  getShareShowUrl() {return _shareShowUrl;}

	@ShowType
	public Integer getShowType()          {return _showType;}

	public List<Sponsor>    getSponsors()
	{
		// An empty list is treated like null, so for a show with no sponsors the query runs again
		// on every call, and whatever list was set before is replaced.
		if ( _sponsors == null || _sponsors.isEmpty() )
		{
			// load the sponsors linked to this show from the database
			_sponsors = m_2.a()
					  .a( Sponsor.class )
					  .j( Sponsor_Table._show__guid.a(_guid) )
					  .g();

			// Each loaded sponsor is pointed back at this instance, not at a copy.
			for ( Sponsor sponsor : _sponsors ) { sponsor.set_show(this); }
		}
		return _sponsors;
	}

	public String   getSummary()         {return _summary;}

	public String  getTitle()           {return _title;}

	@Type
	public Integer   getType()             {return _type;}

	public Boolean isBrandStory()      {return _isBrandStory;}

	//endregion
	//region Setters

	public void setPlayed(boolean played)
	{
		// The primitive is autoboxed, so after this call getPlayed does not return null;
		// setPosition below does the same for getPosition.
		_played = played;
	}

	public void setPosition(long position)
	{
		_position = position;
	}

	//endregion

	protected Show(Builder builder)
	{
		// Copies each builder value through the static getters with no checks. Fields the caller
		// never set stay null, except duration, position and played, which the builder starts at
		// 0, 0 and false.
		_guid = Builder.getGuid2(builder);
		_type = Builder.getType2(builder);
		_podcastTitle = Builder.getPodcastTitle2(builder);
		_title = Builder.getTitle2(builder);
		_summary = Builder.getSummary2(builder);
		_body = Builder.getBody2(builder);
		_name = Builder.getName2(builder);
		_audioURL = Builder.getAudioUrl2(builder);
		_duration = Builder.getDuration2(builder);
		_photoUrl = Builder.getPhotoUrl2(builder);
		_publishedAt = Builder.getPublishedAt2(builder);
		_shareShowUrl = Builder.getShareShowUrl2(builder);
		_shareEpisodeUrl = Builder.getShareEpisodeUrl2(builder);
		_channel = Builder.getChannel2(builder);
		_position = Builder.getPosition2(builder);
		_played = Builder.getPlayed2(builder);
		_showType = Builder.getShowType2(builder);
		_description = Builder.getDescription2(builder);
		_author = Builder.getAuthor2(builder);
		_content = Builder.getContent2(builder);
		// The builder's list reference is kept as it is, so later changes to that list also show
		// up in this Show.
		_sponsors = Builder.getSponsors2(builder);
		// isBrandStory2 returns a primitive, so a built Show's isBrandStory is false, not null,
		// when it was never set.
		_isBrandStory = Builder.isBrandStory2(builder);
		_category = Builder.getCategory2(builder);
	}

	/**
	 * Copies field by field. Only the sponsor list gets a new ArrayList, so adding or removing
	 * sponsors on the copy leaves the original's list alone, while the Sponsor objects and the
	 * published-at value are shared.
	 */
	public Show(Show show)
	{
		_guid = show._guid;
		_type = show._type;
		_podcastTitle = show._podcastTitle;
		_title = show._title;
		_summary = show._summary;
		_body = show._body;
		_name = show._name;
		_audioURL = show._audioURL;
		_duration = show._duration;
		_photoUrl = show._photoUrl;
		_publishedAt = show._publishedAt;
		_shareShowUrl = show._shareShowUrl;
		_shareEpisodeUrl = show._shareEpisodeUrl;
		_channel = show._channel;
		_position = show._position;
		_played = show._played;
		_showType = show._showType;
		_description = show._description;
		_author = show._author;
		_content = show._content;
		// A null list stays null, so the copy's getSponsors also queries the database on its first
		// call.
		_sponsors = show._sponsors != null ? new ArrayList<Sponsor>(show._sponsors) : null;
		_isBrandStory = show._isBrandStory;
		_category = show._category;
	}

	/**
	 * T is the concrete builder type, so each setter returns (T) this and a subclass builder can
	 * keep chaining its own setters. The cast is unchecked; if T is not the builder's runtime
	 * class, the caller gets a ClassCastException where the result is assigned.
	 */
	public static class Builder <T extends Builder>
	{
		private String                  _guid;
		@Type
		private Integer                 _type;
		private String                   _podcastTitle;
		private String                   _title;
		private String                   _summary;
		private String                   _body;
		private String                   _name;
		private String                   _audioUrl;
		private String                   _shareShowUrl;
		private String                   _shareEpisodeUrl;
		/**
		 * Defaults: a Show built without these setters has duration 0, position 0 and played
		 * false.
		 */
		private Long                     _duration  = 0L;
		private String                   _photoUrl;
		private String                   _channel;
		private Long                     _position  = 0L;
		private Boolean                  _played    = false;
		@ShowType
		private Integer                  _showType;
		private String                   _description;
		private String                   _author;
		private String                   _content;
		private List<SponsorV2>          _sponsors;
		private org.joda.time.b_2 _publishedAt;
		private String                   _category;
		/**
		 * A primitive, so it starts false.
		 */
		private boolean _isBrandStory;

		/**
		 * Each call makes a new Show from the builder's current values, so one builder can produce
		 * several shows, all sharing the same sponsor list reference.
		 */
		public Show build()
		{
			return new Show(this);
		}

		//region Getters
		static String getAudioUrl2(Builder builder)
		{
			return builder._audioUrl;
		}

		static String getAuthor2(Builder builder)
		{
			return builder._author;
		}

		static String getBody2(Builder builder)
		{
			return builder._body;
		}

		static String getCategory2(Builder builder)
		{
			return builder._category;
		}

		static String getChannel2(Builder builder)
		{
			return builder._channel;
		}

		static String getContent2(Builder builder)
		{
			return builder._content;
		}

		static String getDescription2(Builder builder)
		{
			return builder._description;
		}

		static Long getDuration2(Builder builder)
		{
			return builder._duration;
		}

		static String getGuid2(Builder builder)
		{
			return builder._guid;
		}

		static boolean isBrandStory2(Builder builder)
		{
			return builder._isBrandStory;
		}

		static String getName2(Builder builder)
		{
			return builder._name;
		}

		static String getPhotoUrl2(Builder builder)
		{
			return builder._photoUrl;
		}

		static Boolean getPlayed2(Builder builder)
		{
			return builder._played;
		}

		static String getPodcastTitle2(Builder builder)
		{
			return builder._podcastTitle;
		}

		static Long getPosition2(Builder builder)
		{
			return builder._position;
		}

		static org.joda.time.b_2 getPublishedAt2(Builder builder)
		{
			return builder._publishedAt;
		}

		static String getShareEpisodeUrl2(Builder builder)
		{
			return builder._shareEpisodeUrl;
		}

		static String getShareShowUrl2(Builder builder)
		{
			return builder._shareShowUrl;
		}

		static @ShowType Integer getShowType2(Builder builder)
		{
			return builder._showType;
		}

		static List getSponsors2(Builder builder)
		{
			return builder._sponsors;
		}

		static String getSummary2(Builder builder)
		{
			return builder._summary;
		}

		static String getTitle2(Builder builder)
		{
			return builder._title;
		}

		static @Type Integer getType2(Builder builder)
		{
			return builder._type;
		}

		//endregion
		//region Setters
		public T setAudioUrl(String audioUrl)
		{
			_audioUrl = audioUrl;
			return (T) this;
		}

		public T setAuthor(String author)
		{
			_author = author;
			return (T) this;
		}

		public T setBody(String body)
		{
			_body = body;
			return (T) this;
		}

		public T setCategory(String category)
		{
			_category = category;
			return (T) this;
		}

		public T setChannel(String channel)
		{
			_channel = channel;
			return (T) this;
		}

		public T setContent(String content)
		{
			_content = content;
			return (T) this;
		}

		public T setDescription(String description)
		{
			_description = description;
			return (T) this;
		}

		/**
		 * Unlike Show's setters, the builder setters take boxed values, so passing null here
		 * overrides the 0 and false defaults.
		 */
		public T setDuration(Long duration)
		{
			_duration = duration;
			return (T) this;
		}

		public T setGuid(String guid)
		{
			_guid = guid;
			return (T) this;
		}

		public T setIsBrandStory(Boolean isBrandStory)
		{
			// Passing null throws NullPointerException, because the value is unboxed into the
			// primitive field.
			_isBrandStory = isBrandStory;
			return (T) this;
		}

		public T setName(String name)
		{
			_name = name;
			return (T) this;
		}

		public T setPhotoUrl(String photoUrl)
		{
			_photoUrl = photoUrl;
			return (T) this;
		}

		public T setPlayed(Boolean isPlayed)
		{
			_played = isPlayed;
			return (T) this;
		}

		public T setPodcastTitle(String podcastTitle)
		{
			_podcastTitle = podcastTitle;
			return (T) this;
		}

		public T setPosition(Long position)
		{
			_position = position;
			return (T) this;
		}

		public T setPublishedAt(org.joda.time.b_2 publishedAt)
		{
			_publishedAt = publishedAt;
			return (T) this;
		}

		public T setShareEpisodeUrl(String shareEpisodeUrl)
		{
			_shareEpisodeUrl = shareEpisodeUrl;
			return (T) this;
		}

		public T setShareShowUrl(String shareShowUrl)
		{
			_shareShowUrl = shareShowUrl;
			return (T) this;
		}

		public T setShowType(@ShowType Integer showType)
		{
			_showType = showType;
			return (T) this;
		}

		public T setSponsors(List<SponsorV2> sponsors)
		{
			_sponsors = sponsors;
			return (T) this;
		}

		public T setSummary(String summary)
		{
			_summary = summary;
			return (T) this;
		}

		public T setTitle(String title)
		{
			_title = title;
			return (T) this;
		}

		public T setType(@Type Integer type)
		{
			_type = type;
			return (T) this;
		}

		//endregion
	}

	/**
	 * BNR and EXPERT are the two values declared for show type.
	 */
	public @interface ShowType
	{
		int BNR    = 100;
		int EXPERT = 101;
	}

	/**
	 * SHOW and COLUMN are the only values declared. getType returns whatever value was set, or null.
	 */
	public @interface Type
	{
		int SHOW   = 0;
		int COLUMN = 1;
	}
}
