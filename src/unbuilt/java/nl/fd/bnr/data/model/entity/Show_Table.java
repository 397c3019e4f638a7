/*
 * Maps Show objects to and from the `show` SQLite table through DBFlow's ModelAdapter, and keeps
 * each show's sponsor rows in step with it. Static Property constants name the 22 columns. The
 * binding methods write fields into statements or ContentValues in the same column order as the
 * INSERT and UPDATE SQL, and loadFromCursor reads them back by column name. DateTime and Boolean
 * fields go through two converters fetched once in the constructor and reached by the static
 * converted properties through the static getters at the end. Each write and delete override runs
 * the show's own operation first, then the same kind of bulk operation on its sponsors.
 */
package nl.fd.bnr.data.model.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import org.joda.time.DateTime;

import converter.BooleanConverter;
import converter.TypeConverter;

import sql.SqlUtils;

import query.SqlQuery;
import query.WhereClause;

import property.ConvertedProperty;
import property.IProperty;
import property.Property;

import time.SyncManager;

import database.CursorWrapper;
import database.DatabaseWrapper;
import database.NotificationModel;

public final class Show_Table extends ModelAdapter<Show> {

    /**
     * Column handles for building queries; each pairs the Show class with the exact column name
     * used in getCreationQuery.
     */
    public static final Property<String> _guid = new Property<>(Show.class, "_guid");

    public static final Property<Integer> _type = new Property<>(Show.class, "_type");

    public static final Property<String> _podcastTitle = new Property<>(Show.class, "_podcastTitle");

    public static final Property<String> _title = new Property<>(Show.class, "_title");

    public static final Property<String> _summary = new Property<>(Show.class, "_summary");

    public static final Property<String> _body = new Property<>(Show.class, "_body");

    public static final Property<String> _name = new Property<>(Show.class, "_name");

    public static final Property<String> _audioURL = new Property<>(Show.class, "_audioURL");

    public static final Property<Long> _duration = new Property<>(Show.class, "_duration");

    public static final Property<String> _photoUrl = new Property<>(Show.class, "_photoUrl");

    /**
     * Stored as TEXT. The converter is not held here: the getter casts the object FlowManager.f
     * returns for the table to Show_Table and takes its DateTime converter, so any other object
     * there makes it throw ClassCastException.
     */
    public static final ConvertedProperty<String, DateTime> _publishedAt = new ConvertedProperty<>(Show.class, "_publishedAt", true, new ConvertedProperty.TypeConverterGetter() {
        @Override public TypeConverter getTypeConverter(Class<?> table) {
            return getDateTimeTypeConverter((Show_Table)FlowManager.f(table));
        }
    });

    public static final Property<String> _shareShowUrl = new Property<>(Show.class, "_shareShowUrl");

    public static final Property<String> _shareEpisodeUrl = new Property<>(Show.class, "_shareEpisodeUrl");

    public static final Property<String> _channel = new Property<>(Show.class, "_channel");

    public static final Property<Long> _position = new Property<>(Show.class, "_position");

    /**
     * Stored as INTEGER and exposed as Boolean through the adapter's BooleanConverter, reached the
     * same way as for _publishedAt.
     */
    public static final ConvertedProperty<Integer, Boolean> _played = new ConvertedProperty<>(Show.class, "_played", true, new ConvertedProperty.TypeConverterGetter() {
        @Override public TypeConverter getTypeConverter(Class<?> table) {
            return getBooleanTypeConverter((Show_Table)FlowManager.f(table));
        }
    });

    public static final Property<Integer> _showType = new Property<>(Show.class, "_showType");

    public static final Property<String> _description = new Property<>(Show.class, "_description");

    public static final Property<String> _author = new Property<>(Show.class, "_author");

    public static final Property<String> _content = new Property<>(Show.class, "_content");

    /**
     * Same Boolean-to-INTEGER mapping as _played, sharing the one BooleanConverter held by the
     * adapter.
     */
    public static final ConvertedProperty<Integer, Boolean> _isBrandStory = new ConvertedProperty<>(Show.class, "_isBrandStory", true, new ConvertedProperty.TypeConverterGetter() {
        @Override public TypeConverter getTypeConverter(Class<?> table) {
            return getBooleanTypeConverter((Show_Table)FlowManager.f(table));
        }
    });

    public static final Property<String> _category = new Property<>(Show.class, "_category");

    /**
     * Converter for the DateTime field: its getDBValue yields the String bound into the TEXT
     * column, and getModelValue turns that String back into the model value.
     */
    private final SyncManager global_typeConverterDateTimeConverter;

    /**
     * Converter for both Boolean fields: getDBValue yields the Integer bound into INTEGER columns,
     * and getModelValue maps a stored int back.
     */
    private final BooleanConverter global_typeConverterBooleanConverter;

    /**
     * The order here matches the column order of the CREATE, INSERT and UPDATE SQL and the bind
     * positions: index 0 is _guid, index 21 is _category.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_guid,_type,_podcastTitle,_title,_summary,_body,_name,_audioURL,_duration,_photoUrl,_publishedAt,_shareShowUrl,_shareEpisodeUrl,_channel,_position,_played,_showType,_description,_author,_content,_isBrandStory,_category};

    /**
     * Both converters are looked up once by value class and cast. If the holder registered another
     * converter type for DateTime or Boolean, the constructor throws ClassCastException.
     */
    public Show_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        global_typeConverterDateTimeConverter = (SyncManager) holder.getTypeConverterForClass(DateTime.class);
        global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCreationQuery() {
        // _guid is the only primary key column. The Boolean fields are INTEGER and the DateTime
        // field is TEXT, matching what the converters produce. IF NOT EXISTS leaves an existing
        // table and its rows as they are.
        return "CREATE TABLE IF NOT EXISTS `show`(`_guid` TEXT, `_type` INTEGER, `_podcastTitle` TEXT, `_title` TEXT, `_summary` TEXT, `_body` TEXT, `_name` TEXT, `_audioURL` TEXT, `_duration` INTEGER, `_photoUrl` TEXT, `_publishedAt` TEXT, `_shareShowUrl` TEXT, `_shareEpisodeUrl` TEXT, `_channel` TEXT, `_position` INTEGER, `_played` INTEGER, `_showType` INTEGER, `_description` TEXT, `_author` TEXT, `_content` TEXT, `_isBrandStory` INTEGER, `_category` TEXT, PRIMARY KEY(`_guid`))";
    }

    /**
     * Returned already backtick-quoted, the same form the SQL strings use.
     */
    @Override
    public final String getTableName() {
        return "`show`";
    }

    @Override
    public final Class<Show> getModelClass() {
        return Show.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name passes through SqlUtils.quoteIfNeeded before matching, and every case compares
        // against a backtick-quoted name. A name that is not one of the 22 columns falls through
        // to the IllegalArgumentException.
        final String columnQuoted = SqlUtils.quoteIfNeeded(columnName);
        switch (columnQuoted) {
            case "`_guid`": {
                return _guid;
            }
            case "`_type`": {
                return _type;
            }
            case "`_podcastTitle`": {
                return _podcastTitle;
            }
            case "`_title`": {
                return _title;
            }
            case "`_summary`": {
                return _summary;
            }
            case "`_body`": {
                return _body;
            }
            case "`_name`": {
                return _name;
            }
            case "`_audioURL`": {
                return _audioURL;
            }
            case "`_duration`": {
                return _duration;
            }
            case "`_photoUrl`": {
                return _photoUrl;
            }
            case "`_publishedAt`": {
                return _publishedAt;
            }
            case "`_shareShowUrl`": {
                return _shareShowUrl;
            }
            case "`_shareEpisodeUrl`": {
                return _shareEpisodeUrl;
            }
            case "`_channel`": {
                return _channel;
            }
            case "`_position`": {
                return _position;
            }
            case "`_played`": {
                return _played;
            }
            case "`_showType`": {
                return _showType;
            }
            case "`_description`": {
                return _description;
            }
            case "`_author`": {
                return _author;
            }
            case "`_content`": {
                return _content;
            }
            case "`_isBrandStory`": {
                return _isBrandStory;
            }
            case "`_category`": {
                return _category;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Binds the 22 columns at start+1 through start+22 in ALL_COLUMN_PROPERTIES order. With start
     * 0, _guid goes to 1 and _category to 22; with start 3, _guid goes to 4.
     */
    @Override
    public final void bindToInsertStatement(NotificationModel statement, Show model, int start) {
        statement.bindString(start + 1, model._guid);
        statement.bindNumber(start + 2, model._type);
        statement.bindString(start + 3, model._podcastTitle);
        statement.bindString(start + 4, model._title);
        statement.bindString(start + 5, model._summary);
        statement.bindString(start + 6, model._body);
        statement.bindString(start + 7, model._name);
        statement.bindString(start + 8, model._audioURL);
        statement.bindNumber(start + 9, model._duration);
        statement.bindString(start + 10, model._photoUrl);
        {
            // A null DateTime is bound as null without calling the converter, so getDBValue only
            // ever receives non-null values.
            String refValue = model._publishedAt != null ? global_typeConverterDateTimeConverter.getDBValue(model._publishedAt) : null;
            statement.bindString(start + 11, refValue);
        }
        statement.bindString(start + 12, model._shareShowUrl);
        statement.bindString(start + 13, model._shareEpisodeUrl);
        statement.bindString(start + 14, model._channel);
        statement.bindNumber(start + 15, model._position);
        {
            // A non-null Boolean becomes the converter's Integer; a null Boolean stays null
            // instead of being mapped to a number.
            Integer refValue = model._played != null ? global_typeConverterBooleanConverter.getDBValue(model._played) : null;
            statement.bindNumber(start + 16, refValue);
        }
        statement.bindNumber(start + 17, model._showType);
        statement.bindString(start + 18, model._description);
        statement.bindString(start + 19, model._author);
        statement.bindString(start + 20, model._content);
        {
            Integer refValue = model._isBrandStory != null ? global_typeConverterBooleanConverter.getDBValue(model._isBrandStory) : null;
            statement.bindNumber(start + 21, refValue);
        }
        statement.bindString(start + 22, model._category);
    }

    /**
     * Holds the same values as the insert binding, keyed by the backtick-quoted column names and
     * not by position.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, Show model) {
        values.put("`_guid`", model._guid);
        values.put("`_type`", model._type);
        values.put("`_podcastTitle`", model._podcastTitle);
        values.put("`_title`", model._title);
        values.put("`_summary`", model._summary);
        values.put("`_body`", model._body);
        values.put("`_name`", model._name);
        values.put("`_audioURL`", model._audioURL);
        values.put("`_duration`", model._duration);
        values.put("`_photoUrl`", model._photoUrl);
        {
            String refValue = model._publishedAt != null ? global_typeConverterDateTimeConverter.getDBValue(model._publishedAt) : null;
            values.put("`_publishedAt`", refValue);
        }
        values.put("`_shareShowUrl`", model._shareShowUrl);
        values.put("`_shareEpisodeUrl`", model._shareEpisodeUrl);
        values.put("`_channel`", model._channel);
        values.put("`_position`", model._position);
        {
            Integer refValue = model._played != null ? global_typeConverterBooleanConverter.getDBValue(model._played) : null;
            values.put("`_played`", refValue);
        }
        values.put("`_showType`", model._showType);
        values.put("`_description`", model._description);
        values.put("`_author`", model._author);
        values.put("`_content`", model._content);
        {
            Integer refValue = model._isBrandStory != null ? global_typeConverterBooleanConverter.getDBValue(model._isBrandStory) : null;
            values.put("`_isBrandStory`", refValue);
        }
        values.put("`_category`", model._category);
    }

    /**
     * Binds the 22 SET values at positions 1 to 22, then the current _guid again at 23 for the
     * WHERE clause of getUpdateStatementQuery.
     */
    @Override
    public final void bindToUpdateStatement(NotificationModel statement, Show model) {
        statement.bindString(1, model._guid);
        statement.bindNumber(2, model._type);
        statement.bindString(3, model._podcastTitle);
        statement.bindString(4, model._title);
        statement.bindString(5, model._summary);
        statement.bindString(6, model._body);
        statement.bindString(7, model._name);
        statement.bindString(8, model._audioURL);
        statement.bindNumber(9, model._duration);
        statement.bindString(10, model._photoUrl);
        {
            String refValue = model._publishedAt != null ? global_typeConverterDateTimeConverter.getDBValue(model._publishedAt) : null;
            statement.bindString(11, refValue);
        }
        statement.bindString(12, model._shareShowUrl);
        statement.bindString(13, model._shareEpisodeUrl);
        statement.bindString(14, model._channel);
        statement.bindNumber(15, model._position);
        {
            Integer refValue = model._played != null ? global_typeConverterBooleanConverter.getDBValue(model._played) : null;
            statement.bindNumber(16, refValue);
        }
        statement.bindNumber(17, model._showType);
        statement.bindString(18, model._description);
        statement.bindString(19, model._author);
        statement.bindString(20, model._content);
        {
            Integer refValue = model._isBrandStory != null ? global_typeConverterBooleanConverter.getDBValue(model._isBrandStory) : null;
            statement.bindNumber(21, refValue);
        }
        statement.bindString(22, model._category);
        // The SET value for _guid and the WHERE key both come from model._guid, so an update
        // rewrites the row with that key and cannot move it to a different guid.
        statement.bindString(23, model._guid);
    }

    /**
     * Only the primary key is bound, at position 1, the single placeholder in
     * getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(NotificationModel statement, Show model) {
        statement.bindString(1, model._guid);
    }

    /**
     * Existence rests only on _guid: the row exists when the Show query filtered by the
     * primary-key clause has rows.
     */
    @Override
    public final boolean exists(Show model, DatabaseWrapper database) {
        return SqlQuery.query().from(Show.class).where(getPrimaryConditionClause(model)).hasRows(database);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // 22 placeholders, filled in column order by bindToInsertStatement.
        return "INSERT INTO `show`(`_guid`,`_type`,`_podcastTitle`,`_title`,`_summary`,`_body`,`_name`,`_audioURL`,`_duration`,`_photoUrl`,`_publishedAt`,`_shareShowUrl`,`_shareEpisodeUrl`,`_channel`,`_position`,`_played`,`_showType`,`_description`,`_author`,`_content`,`_isBrandStory`,`_category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `show` WHERE `_guid`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `show` SET `_guid`=?,`_type`=?,`_podcastTitle`=?,`_title`=?,`_summary`=?,`_body`=?,`_name`=?,`_audioURL`=?,`_duration`=?,`_photoUrl`=?,`_publishedAt`=?,`_shareShowUrl`=?,`_shareEpisodeUrl`=?,`_channel`=?,`_position`=?,`_played`=?,`_showType`=?,`_description`=?,`_author`=?,`_content`=?,`_isBrandStory`=?,`_category`=? WHERE `_guid`=?";
    }

    /**
     * Builds a WHERE clause holding one condition made from the _guid property and the model's
     * guid; exists depends on it.
     */
    @Override
    public final WhereClause getPrimaryConditionClause(Show model) {
        final WhereClause clause = WhereClause.create();
        clause.add(_guid.a(model._guid));
        return clause;
    }

    /**
     * Columns are read by name, so the cursor's column order may differ from the table's.
     * Converted columns are first looked up by index so that a missing column can be told apart.
     */
    @Override
    public final void loadFromCursor(CursorWrapper cursor, Show model) {
        model._guid = cursor.getStringValue("_guid");
        model._type = cursor.getIntegerValue("_type", null);
        model._podcastTitle = cursor.getStringValue("_podcastTitle");
        model._title = cursor.getStringValue("_title");
        model._summary = cursor.getStringValue("_summary");
        model._body = cursor.getStringValue("_body");
        model._name = cursor.getStringValue("_name");
        model._audioURL = cursor.getStringValue("_audioURL");
        model._duration = cursor.getLongValue("_duration", null);
        model._photoUrl = cursor.getStringValue("_photoUrl");
        {
            // An index of -1 (column absent from the cursor) and SQL NULL are treated alike: both
            // pass null to the converter, which decides the resulting value.
            int index = cursor.getColumnIndex("_publishedAt");
            if (index != -1 && !cursor.isNull(index)) {
                model._publishedAt = global_typeConverterDateTimeConverter.getModelValue(cursor.getString(index));
            } else {
                model._publishedAt = global_typeConverterDateTimeConverter.getModelValue(null);
            }
        }
        model._shareShowUrl = cursor.getStringValue("_shareShowUrl");
        model._shareEpisodeUrl = cursor.getStringValue("_shareEpisodeUrl");
        model._channel = cursor.getStringValue("_channel");
        model._position = cursor.getLongValue("_position", null);
        {
            // Same absent-or-NULL rule as _publishedAt; otherwise the stored int, for example 1 or
            // 0, goes through getModelValue.
            int index = cursor.getColumnIndex("_played");
            if (index != -1 && !cursor.isNull(index)) {
                model._played = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index));
            } else {
                model._played = global_typeConverterBooleanConverter.getModelValue(null);
            }
        }
        model._showType = cursor.getIntegerValue("_showType", null);
        model._description = cursor.getStringValue("_description");
        model._author = cursor.getStringValue("_author");
        model._content = cursor.getStringValue("_content");
        {
            // Same absent-or-NULL handling as _played, using the shared BooleanConverter.
            int index = cursor.getColumnIndex("_isBrandStory");
            if (index != -1 && !cursor.isNull(index)) {
                model._isBrandStory = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index));
            } else {
                model._isBrandStory = global_typeConverterBooleanConverter.getModelValue(null);
            }
        }
        model._category = cursor.getStringValue("_category");
        model.getSponsors();
    }

    @Override
    public final Show newInstance() {
        return new Show();
    }

    /**
     * Deletes the show row first, then the sponsors from getSponsors when that is not null. Only
     * the result for the show row is returned.
     */
    @Override
    public final boolean delete(Show model) {
        boolean retValue = super.delete(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).deleteAll(model.getSponsors());
        }
        // _sponsors is set to null whether or not getSponsors returned a list.
        model._sponsors = null;
        return retValue;
    }

    /**
     * The show row is inserted before its sponsors, and the returned value is that of the show
     * insert. A null sponsor list skips the second step.
     */
    @Override
    public final long insert(Show model) {
        long retValue = super.insert(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).insertAll(model.getSponsors());
        }
        return retValue;
    }

    /**
     * save and update, here and in the wrapper overloads below, follow the same order: the Show
     * operation first, then the matching bulk operation on the sponsors when getSponsors is not
     * null.
     */
    @Override
    public final boolean save(Show model) {
        boolean retValue = super.save(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).saveAll(model.getSponsors());
        }
        return retValue;
    }

    @Override
    public final boolean update(Show model) {
        boolean retValue = super.update(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).updateAll(model.getSponsors());
        }
        return retValue;
    }

    /**
     * The same DatabaseWrapper is handed to the sponsor insert, so both writes go through one
     * wrapper.
     */
    @Override
    public final long insert(Show model, DatabaseWrapper wrapper) {
        long retValue = super.insert(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).insertAll(model.getSponsors(), wrapper);
        }
        return retValue;
    }

    @Override
    public final boolean save(Show model, DatabaseWrapper wrapper) {
        boolean retValue = super.save(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).saveAll(model.getSponsors(), wrapper);
        }
        return retValue;
    }

    @Override
    public final boolean update(Show model, DatabaseWrapper wrapper) {
        boolean retValue = super.update(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).updateAll(model.getSponsors(), wrapper);
        }
        return retValue;
    }

    /**
     * Same steps as delete(Show), with both deletes run on the given wrapper and _sponsors cleared
     * afterwards.
     */
    @Override
    public final boolean delete(Show model, DatabaseWrapper wrapper) {
        boolean retValue = super.delete(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).deleteAll(model.getSponsors(), wrapper);
        }
        model._sponsors = null;
        return retValue;
    }

    /**
     * Static accessors for the converted properties' getters, which need a Show_Table instance to
     * reach its private converter fields.
     */
    static BooleanConverter getBooleanTypeConverter(Show_Table adapter) {
        return adapter.global_typeConverterBooleanConverter;
    }

    static SyncManager getDateTimeTypeConverter(Show_Table adapter) {
        return adapter.global_typeConverterDateTimeConverter;
    }
}
