/*
 * Maps PlaylistItem objects to and from a SQLite table named PlaylistItem with 25 columns, keyed
 * on _guid. Static column properties describe each column for query building, and getProperty
 * turns a quoted column name back into one of them. The bind methods copy model fields into
 * statement placeholders or ContentValues, in the exact column order the SQL strings at the end
 * expect. loadFromCursor copies a row back into a model. Boolean and date fields pass through
 * converters that the constructor takes from the DatabaseHolder. After each base insert, save,
 * update or delete, the same operation is applied to the model's sponsor list when that list is
 * not null.
 */
package nl.fd.bnr.data.model.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import converter.BooleanColumnConverter;
import converter.ColumnConverter;

import database.DbConnection;
import database.DbCursor;
import database.NotificationModel;

import property.BaseProperty;
import property.ColumnProperty;
import property.ConvertedProperty;

import query.ConditionGroup;
import query.Queries;

import sql.QueryText;

import ui.SyncManager;

/**
 * Extends ModelAdapter, so the base class drives the SQL work and calls back into these overrides
 * for binding, loading and key lookup. The CRUD overrides below add the sponsor step on top of the
 * base behaviour.
 */
public final class PlaylistItem_Table extends ModelAdapter<PlaylistItem> {

    /**
     * Primary key column. getPrimaryConditionClause, the delete statement and the WHERE of the
     * update statement all match on this one column, so two models with the same _guid share one
     * row.
     */
    public static final ColumnProperty<String> _guid = new ColumnProperty<>(PlaylistItem.class, "_guid");

    public static final ColumnProperty<Integer> _type = new ColumnProperty<>(PlaylistItem.class, "_type");

    public static final ColumnProperty<String> _podcastTitle = new ColumnProperty<>(PlaylistItem.class, "_podcastTitle");

    public static final ColumnProperty<String> _title = new ColumnProperty<>(PlaylistItem.class, "_title");

    public static final ColumnProperty<String> _summary = new ColumnProperty<>(PlaylistItem.class, "_summary");

    public static final ColumnProperty<String> _body = new ColumnProperty<>(PlaylistItem.class, "_body");

    public static final ColumnProperty<String> _name = new ColumnProperty<>(PlaylistItem.class, "_name");

    public static final ColumnProperty<String> _audioURL = new ColumnProperty<>(PlaylistItem.class, "_audioURL");

    public static final ColumnProperty<Long> _duration = new ColumnProperty<>(PlaylistItem.class, "_duration");

    public static final ColumnProperty<String> _photoUrl = new ColumnProperty<>(PlaylistItem.class, "_photoUrl");

    /**
     * Stored in a TEXT column as a String, while the model field has type org.joda.time.b_2. The
     * getter fetches the date-time converter from the object FlowManager.f yields for the given
     * class, cast to this adapter type, rather than from static state.
     */
    public static final ConvertedProperty<String, org.joda.time.b_2> _publishedAt = new ConvertedProperty<>(PlaylistItem.class, "_publishedAt", true, new ConvertedProperty.ConverterGetter() {
        @Override
        public ColumnConverter getTypeConverter(Class<?> otherClass) {
            return getDateTimeConverter((PlaylistItem_Table) FlowManager.f(otherClass));
        }
    });

    public static final ColumnProperty<String> _shareShowUrl = new ColumnProperty<>(PlaylistItem.class, "_shareShowUrl");

    public static final ColumnProperty<String> _shareEpisodeUrl = new ColumnProperty<>(PlaylistItem.class, "_shareEpisodeUrl");

    public static final ColumnProperty<String> _channel = new ColumnProperty<>(PlaylistItem.class, "_channel");

    public static final ColumnProperty<Long> _position = new ColumnProperty<>(PlaylistItem.class, "_position");

    /**
     * Stored in an INTEGER column and read back as a Boolean through the shared boolean converter.
     * _isBrandStory and _isFullyPlayed use the same mapping.
     */
    public static final ConvertedProperty<Integer, Boolean> _played = new ConvertedProperty<>(PlaylistItem.class, "_played", true, new ConvertedProperty.ConverterGetter() {
        @Override
        public ColumnConverter getTypeConverter(Class<?> otherClass) {
            return getBooleanConverter((PlaylistItem_Table) FlowManager.f(otherClass));
        }
    });

    public static final ColumnProperty<Integer> _showType = new ColumnProperty<>(PlaylistItem.class, "_showType");

    public static final ColumnProperty<String> _description = new ColumnProperty<>(PlaylistItem.class, "_description");

    public static final ColumnProperty<String> _author = new ColumnProperty<>(PlaylistItem.class, "_author");

    public static final ColumnProperty<String> _content = new ColumnProperty<>(PlaylistItem.class, "_content");

    public static final ConvertedProperty<Integer, Boolean> _isBrandStory = new ConvertedProperty<>(PlaylistItem.class, "_isBrandStory", true, new ConvertedProperty.ConverterGetter() {
        @Override
        public ColumnConverter getTypeConverter(Class<?> otherClass) {
            return getBooleanConverter((PlaylistItem_Table) FlowManager.f(otherClass));
        }
    });

    public static final ColumnProperty<String> _category = new ColumnProperty<>(PlaylistItem.class, "_category");

    public static final ColumnProperty<Integer> _sortOrder = new ColumnProperty<>(PlaylistItem.class, "_sortOrder");

    /**
     * Same INTEGER-backed Boolean mapping as _played. A null model value is written as SQL NULL
     * and is never passed to the converter.
     */
    public static final ConvertedProperty<Integer, Boolean> _isFullyPlayed = new ConvertedProperty<>(PlaylistItem.class, "_isFullyPlayed", true, new ConvertedProperty.ConverterGetter() {
        @Override
        public ColumnConverter getTypeConverter(Class<?> otherClass) {
            return getBooleanConverter((PlaylistItem_Table) FlowManager.f(otherClass));
        }
    });

    public static final ColumnProperty<String> _audioFile = new ColumnProperty<>(PlaylistItem.class, "_audioFile");

    /**
     * The order here matches the column order of the creation, insert and update queries and the
     * placeholder numbers in the bind methods. Adding or moving a column means changing all of
     * them together.
     */
    public static final BaseProperty[] ALL_COLUMN_PROPERTIES = new BaseProperty[]{_guid, _type, _podcastTitle, _title, _summary, _body, _name, _audioURL, _duration, _photoUrl, _publishedAt, _shareShowUrl, _shareEpisodeUrl, _channel, _position, _played, _showType, _description, _author, _content, _isBrandStory, _category, _sortOrder, _isFullyPlayed, _audioFile};

    /**
     * Converter for the _publishedAt column. It is taken from the holder for org.joda.time.b_2 and
     * cast to SyncManager, and the cast throws ClassCastException if the holder returns a
     * different converter type.
     */
    private final SyncManager dateTimeConverter;

    /**
     * One BooleanColumnConverter instance serves all three Boolean columns, on both the write and
     * the read path.
     */
    private final BooleanColumnConverter booleanConverter;

    /**
     * Both converters are looked up once, here. If a lookup returns null, the cast still succeeds
     * and the failure shows up later as a NullPointerException on the first converted bind or
     * load.
     */
    public PlaylistItem_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        dateTimeConverter = (SyncManager)holder.getTypeConverterForClass(org.joda.time.b_2.class);
        booleanConverter = (BooleanColumnConverter)holder.getTypeConverterForClass(Boolean.class);
    }

    /**
     * Returns the shared static array itself. A caller that modifies it changes it for every later
     * use.
     */
    @Override
    public final BaseProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<PlaylistItem> getModelClass() {
        return PlaylistItem.class;
    }

    /**
     * Normalises the name with QueryText.quoteIfNeeded, then matches only backtick-quoted labels.
     * A name that reaches the switch without backticks, or that names another table's column,
     * falls to the default and throws IllegalArgumentException. For example, the quoted form
     * `_title` returns the _title property.
     */
    @Override
    public final ColumnProperty getProperty(String columnName) {
        columnName = QueryText.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`_audioURL`":  {
            return _audioURL;
            }
            case "`_description`":  {
            return _description;
            }
            case "`_publishedAt`":  {
            return _publishedAt;
            }
            case "`_isFullyPlayed`":  {
            return _isFullyPlayed;
            }
            case "`_category`":  {
            return _category;
            }
            case "`_position`":  {
            return _position;
            }
            case "`_sortOrder`":  {
            return _sortOrder;
            }
            case "`_channel`":  {
            return _channel;
            }
            case "`_author`":  {
            return _author;
            }
            case "`_isBrandStory`":  {
            return _isBrandStory;
            }
            case "`_played`":  {
            return _played;
            }
            case "`_showType`":  {
            return _showType;
            }
            case "`_duration`":  {
            return _duration;
            }
            case "`_summary`":  {
            return _summary;
            }
            case "`_podcastTitle`":  {
            return _podcastTitle;
            }
            case "`_photoUrl`":  {
            return _photoUrl;
            }
            case "`_title`":  {
            return _title;
            }
            case "`_shareShowUrl`":  {
            return _shareShowUrl;
            }
            case "`_shareEpisodeUrl`":  {
            return _shareEpisodeUrl;
            }
            case "`_body`":  {
            return _body;
            }
            case "`_guid`":  {
            return _guid;
            }
            case "`_audioFile`":  {
            return _audioFile;
            }
            case "`_name`":  {
            return _name;
            }
            case "`_type`":  {
            return _type;
            }
            case "`_content`":  {
            return _content;
            }
            default: break;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    /**
     * Binds only the key, at position 1, to fill the single placeholder of
     * getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(NotificationModel wrapper, PlaylistItem model) {
        wrapper.bindStringOrNull(1, model._guid);
    }

    /**
     * Fills positions start+1 through start+25 in the column order of getCompiledStatementQuery.
     * With start 0, _guid lands on placeholder 1 and _audioFile on 25. A caller that puts other
     * parameters first passes their count as start.
     */
    @Override
    public final void bindToInsertStatement(NotificationModel wrapper, PlaylistItem model, int start) {
        wrapper.bindStringOrNull(start + 1, model._guid);
        wrapper.bindNumberOrNull(start + 2, model._type);
        wrapper.bindStringOrNull(start + 3, model._podcastTitle);
        wrapper.bindStringOrNull(start + 4, model._title);
        wrapper.bindStringOrNull(start + 5, model._summary);
        wrapper.bindStringOrNull(start + 6, model._body);
        wrapper.bindStringOrNull(start + 7, model._name);
        wrapper.bindStringOrNull(start + 8, model._audioURL);
        wrapper.bindNumberOrNull(start + 9, model._duration);
        wrapper.bindStringOrNull(start + 10, model._photoUrl);
        // Converted columns are checked for null first. The converters therefore never receive
        // null on the write path, and a missing value is bound as SQL NULL.
        wrapper.bindStringOrNull(start + 11, model._publishedAt != null ? dateTimeConverter.toDbValue(model._publishedAt) : null);
        wrapper.bindStringOrNull(start + 12, model._shareShowUrl);
        wrapper.bindStringOrNull(start + 13, model._shareEpisodeUrl);
        wrapper.bindStringOrNull(start + 14, model._channel);
        wrapper.bindNumberOrNull(start + 15, model._position);
        wrapper.bindNumberOrNull(start + 16, model._played != null ? booleanConverter.toDbValue(model._played) : null);
        wrapper.bindNumberOrNull(start + 17, model._showType);
        wrapper.bindStringOrNull(start + 18, model._description);
        wrapper.bindStringOrNull(start + 19, model._author);
        wrapper.bindStringOrNull(start + 20, model._content);
        wrapper.bindNumberOrNull(start + 21, model._isBrandStory != null ? booleanConverter.toDbValue(model._isBrandStory) : null);
        wrapper.bindStringOrNull(start + 22, model._category);
        wrapper.bindNumberOrNull(start + 23, model._sortOrder);
        wrapper.bindNumberOrNull(start + 24, model._isFullyPlayed != null ? booleanConverter.toDbValue(model._isFullyPlayed) : null);
        wrapper.bindStringOrNull(start + 25, model._audioFile);
    }

    /**
     * Puts the same 25 columns as the compiled insert into ContentValues, keyed by backtick-quoted
     * names. Converted fields get the same null check as in the statement binding.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, PlaylistItem model) {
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
        values.put("`_publishedAt`", model._publishedAt != null ? dateTimeConverter.toDbValue(model._publishedAt) : null);
        values.put("`_shareShowUrl`", model._shareShowUrl);
        values.put("`_shareEpisodeUrl`", model._shareEpisodeUrl);
        values.put("`_channel`", model._channel);
        values.put("`_position`", model._position);
        values.put("`_played`", model._played != null ? booleanConverter.toDbValue(model._played) : null);
        values.put("`_showType`", model._showType);
        values.put("`_description`", model._description);
        values.put("`_author`", model._author);
        values.put("`_content`", model._content);
        values.put("`_isBrandStory`", model._isBrandStory != null ? booleanConverter.toDbValue(model._isBrandStory) : null);
        values.put("`_category`", model._category);
        values.put("`_sortOrder`", model._sortOrder);
        values.put("`_isFullyPlayed`", model._isFullyPlayed != null ? booleanConverter.toDbValue(model._isFullyPlayed) : null);
        values.put("`_audioFile`", model._audioFile);
    }

    /**
     * Placeholders 1 to 25 fill the SET list and placeholder 26 fills WHERE `_guid`=?. Both take
     * the model's current _guid, so this statement can rewrite an existing row but never move it
     * to a new key.
     */
    @Override
    public final void bindToUpdateStatement(NotificationModel wrapper, PlaylistItem model) {
        wrapper.bindStringOrNull(1, model._guid);
        wrapper.bindNumberOrNull(2, model._type);
        wrapper.bindStringOrNull(3, model._podcastTitle);
        wrapper.bindStringOrNull(4, model._title);
        wrapper.bindStringOrNull(5, model._summary);
        wrapper.bindStringOrNull(6, model._body);
        wrapper.bindStringOrNull(7, model._name);
        wrapper.bindStringOrNull(8, model._audioURL);
        wrapper.bindNumberOrNull(9, model._duration);
        wrapper.bindStringOrNull(10, model._photoUrl);
        wrapper.bindStringOrNull(11, model._publishedAt != null ? dateTimeConverter.toDbValue(model._publishedAt) : null);
        wrapper.bindStringOrNull(12, model._shareShowUrl);
        wrapper.bindStringOrNull(13, model._shareEpisodeUrl);
        wrapper.bindStringOrNull(14, model._channel);
        wrapper.bindNumberOrNull(15, model._position);
        wrapper.bindNumberOrNull(16, model._played != null ? booleanConverter.toDbValue(model._played) : null);
        wrapper.bindNumberOrNull(17, model._showType);
        wrapper.bindStringOrNull(18, model._description);
        wrapper.bindStringOrNull(19, model._author);
        wrapper.bindStringOrNull(20, model._content);
        wrapper.bindNumberOrNull(21, model._isBrandStory != null ? booleanConverter.toDbValue(model._isBrandStory) : null);
        wrapper.bindStringOrNull(22, model._category);
        wrapper.bindNumberOrNull(23, model._sortOrder);
        wrapper.bindNumberOrNull(24, model._isFullyPlayed != null ? booleanConverter.toDbValue(model._isFullyPlayed) : null);
        wrapper.bindStringOrNull(25, model._audioFile);
        // Key for the WHERE clause. Without it, the update would no longer be limited to the
        // model's own row.
        wrapper.bindStringOrNull(26, model._guid);
    }

    /**
     * Runs a SELECT on this table, filtered by the primary-key clause, over the given connection,
     * and reports whether any row came back.
     */
    @Override
    public final boolean exists(PlaylistItem model, DbConnection wrapper) {
        return Queries.select().from(PlaylistItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds an AND group with the single condition _guid = model._guid. A null _guid is passed to
     * eq unchanged.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(PlaylistItem model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(_guid.eq(model._guid));
        return clause;
    }

    /**
     * Reads each column by name, so the column order in the cursor does not matter. Nullable
     * Integer and Long fields get null as the default when their value is absent.
     */
    @Override
    public final void loadFromCursor(DbCursor cursor, PlaylistItem model) {
        model._guid = cursor.getStringOrNull("_guid");
        model._type = cursor.getIntOrDefault("_type", null);
        model._podcastTitle = cursor.getStringOrNull("_podcastTitle");
        model._title = cursor.getStringOrNull("_title");
        model._summary = cursor.getStringOrNull("_summary");
        model._body = cursor.getStringOrNull("_body");
        model._name = cursor.getStringOrNull("_name");
        model._audioURL = cursor.getStringOrNull("_audioURL");
        model._duration = cursor.getLongOrDefault("_duration", null);
        model._photoUrl = cursor.getStringOrNull("_photoUrl");
        // Converted columns need an explicit check. The index is -1 when the cursor lacks the
        // column, and isNull covers SQL NULL. In both cases the converter receives null and
        // decides the model value itself.
        int index_publishedAt = cursor.getColumnIndex("_publishedAt");
        if (index_publishedAt != -1 && !cursor.isNull(index_publishedAt)) {
            model._publishedAt = dateTimeConverter.toModelValue(cursor.getString(index_publishedAt));
        } else {
            model._publishedAt = dateTimeConverter.toModelValue(null);
        }
        model._shareShowUrl = cursor.getStringOrNull("_shareShowUrl");
        model._shareEpisodeUrl = cursor.getStringOrNull("_shareEpisodeUrl");
        model._channel = cursor.getStringOrNull("_channel");
        model._position = cursor.getLongOrDefault("_position", null);
        int index_played = cursor.getColumnIndex("_played");
        if (index_played != -1 && !cursor.isNull(index_played)) {
            model._played = booleanConverter.toModelValue(cursor.getInt(index_played));
        } else {
            model._played = booleanConverter.toModelValue(null);
        }
        model._showType = cursor.getIntOrDefault("_showType", null);
        model._description = cursor.getStringOrNull("_description");
        model._author = cursor.getStringOrNull("_author");
        model._content = cursor.getStringOrNull("_content");
        int index_isBrandStory = cursor.getColumnIndex("_isBrandStory");
        if (index_isBrandStory != -1 && !cursor.isNull(index_isBrandStory)) {
            model._isBrandStory = booleanConverter.toModelValue(cursor.getInt(index_isBrandStory));
        } else {
            model._isBrandStory = booleanConverter.toModelValue(null);
        }
        model._category = cursor.getStringOrNull("_category");
        model._sortOrder = cursor.getIntOrDefault("_sortOrder", null);
        int index_isFullyPlayed = cursor.getColumnIndex("_isFullyPlayed");
        if (index_isFullyPlayed != -1 && !cursor.isNull(index_isFullyPlayed)) {
            model._isFullyPlayed = booleanConverter.toModelValue(cursor.getInt(index_isFullyPlayed));
        } else {
            model._isFullyPlayed = booleanConverter.toModelValue(null);
        }
        model._audioFile = cursor.getStringOrNull("_audioFile");
        // Calls getSponsors once all columns are filled and discards its result.
        model.getSponsors();
    }

    @Override
    public final PlaylistItem newInstance() {
        return new PlaylistItem();
    }

    /**
     * Deletes the row through the base class first, then the sponsor list if one is present.
     * _sponsors is set to null even when the base delete reports failure, and the returned flag
     * reflects only the PlaylistItem row.
     */
    @Override
    public final boolean delete(PlaylistItem model) {
        boolean successful = super.delete(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).deleteAll(model.getSponsors());
        }
        model._sponsors = null;
        return successful;
    }

    /**
     * Returns the id from the base insert. The sponsor insert runs afterwards, and its outcome
     * does not change the returned value.
     */
    @Override
    public final long insert(PlaylistItem model) {
        long modelId = super.insert(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).insertAll(model.getSponsors());
        }
        return modelId;
    }

    /**
     * Saves the parent row before its sponsors. A null sponsor list skips the second step
     * entirely.
     */
    @Override
    public final boolean save(PlaylistItem model) {
        boolean successful = super.save(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).saveAll(model.getSponsors());
        }
        return successful;
    }

    /**
     * Same order as save: the base update of the parent runs first, then updateAll on the sponsor
     * list when it is not null.
     */
    @Override
    public final boolean update(PlaylistItem model) {
        boolean successful = super.update(model);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).updateAll(model.getSponsors());
        }
        return successful;
    }

    /**
     * The variants that take a connection pass the same DbConnection to the sponsor operation, so
     * the parent and its sponsors are written through one connection.
     */
    @Override
    public final long insert(PlaylistItem model, DbConnection wrapper) {
        long modelId = super.insert(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).insertAll(model.getSponsors(), wrapper);
        }
        return modelId;
    }

    @Override
    public final boolean save(PlaylistItem model, DbConnection wrapper) {
        boolean successful = super.save(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).saveAll(model.getSponsors(), wrapper);
        }
        return successful;
    }

    @Override
    public final boolean update(PlaylistItem model, DbConnection wrapper) {
        boolean successful = super.update(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).updateAll(model.getSponsors(), wrapper);
        }
        return successful;
    }

    /**
     * Mirrors the delete without a connection, including setting _sponsors to null whatever the
     * result.
     */
    @Override
    public final boolean delete(PlaylistItem model, DbConnection wrapper) {
        boolean successful = super.delete(model, wrapper);
        if (model.getSponsors() != null) {
            FlowManager.g(Sponsor.class).deleteAll(model.getSponsors(), wrapper);
        }
        model._sponsors = null;
        return successful;
    }

    /**
     * Static accessor used by the anonymous getters of the three Boolean properties. Those getters
     * have no adapter reference of their own and receive one as the argument.
     */
    static BooleanColumnConverter getBooleanConverter(PlaylistItem_Table adapter) {
        return adapter.booleanConverter;
    }

    /**
     * Accessor used by the _publishedAt property's getter. It returns the converter typed as
     * SyncManager, as stored in the field.
     */
    static SyncManager getDateTimeConverter(PlaylistItem_Table adapter) {
        return adapter.dateTimeConverter;
    }

    /**
     * Insert SQL whose 25 placeholders bindToInsertStatement fills in the same order. The column
     * list here must stay aligned with those positions.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PlaylistItem`(`_guid`,`_type`,`_podcastTitle`,`_title`,`_summary`,`_body`,`_name`,`_audioURL`,`_duration`,`_photoUrl`,`_publishedAt`,`_shareShowUrl`,`_shareEpisodeUrl`,`_channel`,`_position`,`_played`,`_showType`,`_description`,`_author`,`_content`,`_isBrandStory`,`_category`,`_sortOrder`,`_isFullyPlayed`,`_audioFile`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Column types follow the binding: strings and the converted date are TEXT, while numbers and
     * the three Booleans are INTEGER. IF NOT EXISTS leaves an existing table untouched, so a
     * changed column list does not reach an already created table through this query.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PlaylistItem`(`_guid` TEXT, `_type` INTEGER, `_podcastTitle` TEXT, `_title` TEXT, `_summary` TEXT, `_body` TEXT, `_name` TEXT, `_audioURL` TEXT, `_duration` INTEGER, `_photoUrl` TEXT, `_publishedAt` TEXT, `_shareShowUrl` TEXT, `_shareEpisodeUrl` TEXT, `_channel` TEXT, `_position` INTEGER, `_played` INTEGER, `_showType` INTEGER, `_description` TEXT, `_author` TEXT, `_content` TEXT, `_isBrandStory` INTEGER, `_category` TEXT, `_sortOrder` INTEGER, `_isFullyPlayed` INTEGER, `_audioFile` TEXT, PRIMARY KEY(`_guid`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its single placeholder is bound by bindToDeleteStatement.
        return "DELETE FROM `PlaylistItem` WHERE `_guid`=?";
    }

    @Override
    public final String getTableName() {
        // Returns the name already wrapped in backticks, like the column names used elsewhere in
        // this adapter.
        return "`PlaylistItem`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets all 25 columns, including the key itself, and ends with a 26th placeholder for the
        // WHERE key, which bindToUpdateStatement binds last.
        return "UPDATE `PlaylistItem` SET `_guid`=?,`_type`=?,`_podcastTitle`=?,`_title`=?,`_summary`=?,`_body`=?,`_name`=?,`_audioURL`=?,`_duration`=?,`_photoUrl`=?,`_publishedAt`=?,`_shareShowUrl`=?,`_shareEpisodeUrl`=?,`_channel`=?,`_position`=?,`_played`=?,`_showType`=?,`_description`=?,`_author`=?,`_content`=?,`_isBrandStory`=?,`_category`=?,`_sortOrder`=?,`_isFullyPlayed`=?,`_audioFile`=? WHERE `_guid`=?";
    }
}
