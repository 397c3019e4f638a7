/*
 * Maps Sponsor objects to and from the `Sponsor` table through DBFlow's ModelAdapter. Rows are
 * keyed by the numeric _id, and _show__guid holds the owning show's _guid as a foreign key into
 * the show table. Writes take that guid from the sponsor's Show object. Reads rebuild a Show that
 * carries only the guid. Show_Table runs bulk Sponsor operations after each of its own writes and
 * deletes.
 */
package nl.fd.bnr.data.model.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import sql.SqlUtils;

import query.SqlQuery;
import query.WhereClause;

import property.IProperty;
import property.Property;

import database.CursorWrapper;
import database.DatabaseWrapper;
import database.NotificationModel;

public final class Sponsor_Table extends ModelAdapter<Sponsor> {

    /**
     * Primary key column, stored as INTEGER and the only column compared in
     * getPrimaryConditionClause.
     */
    public static final Property<Long> _id = new Property<>(Sponsor.class, "_id");

    public static final Property<String> websiteUrl = new Property<>(Sponsor.class, "websiteUrl");

    public static final Property<String> logoUrl = new Property<>(Sponsor.class, "logoUrl");

    public static final Property<String> name = new Property<>(Sponsor.class, "name");

    /**
     * Foreign-key column that holds the owning show's _guid string, not a Show object.
     */
    public static final Property<String> _show__guid = new Property<>(Sponsor.class, "_show__guid");

    /**
     * Same order as the INSERT column list and bind positions 1 to 5.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,websiteUrl,logoUrl,name,_show__guid};

    public Sponsor_Table(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCreationQuery() {
        // ON DELETE NO ACTION means the database does not remove sponsors when their show row is
        // deleted; Show_Table.delete deletes them itself. The referenced table name is
        // concatenated from FlowManager.l(Show.class) each time the query is built.
        return "CREATE TABLE IF NOT EXISTS `Sponsor`(`_id` INTEGER, `websiteUrl` TEXT, `logoUrl` TEXT, `name` TEXT, `_show__guid` TEXT, PRIMARY KEY(`_id`), FOREIGN KEY(`_show__guid`) REFERENCES " + FlowManager.l(Show.class) + "(`_guid`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getTableName() {
        return "`Sponsor`";
    }

    @Override
    public final Class<Sponsor> getModelClass() {
        return Sponsor.class;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Same lookup as in Show_Table: the name is quoted through SqlUtils.quoteIfNeeded, and
        // only these five backtick-quoted names match; any other name throws.
        final String columnQuoted = SqlUtils.quoteIfNeeded(columnName);
        switch (columnQuoted) {
            case "`_id`": {
                return _id;
            }
            case "`websiteUrl`": {
                return websiteUrl;
            }
            case "`logoUrl`": {
                return logoUrl;
            }
            case "`name`": {
                return name;
            }
            case "`_show__guid`": {
                return _show__guid;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Binds _id at position 1, the only placeholder of getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(NotificationModel statement, Sponsor model) {
        statement.bindNumber(1, model.get_id());
    }

    /**
     * A sponsor without a Show gets NULL in _show__guid. Otherwise only the show's _guid is
     * written, so no other Show field reaches this table.
     */
    @Override
    public final void bindToInsertStatement(NotificationModel statement, Sponsor model, int start) {
        statement.bindNumber(start + 1, model.get_id());
        statement.bindString(start + 2, model.getWebsiteUrl());
        statement.bindString(start + 3, model.getLogoUrl());
        statement.bindString(start + 4, model.getName());
        if (model.get_show() != null) {
            statement.bindString(start + 5, model.get_show()._guid);
        } else {
            statement.bindNull(start + 5);
        }
    }

    /**
     * Same values as the insert statement, keyed by quoted column name; a missing Show becomes an
     * explicit NULL entry rather than an absent key.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, Sponsor model) {
        values.put("`_id`", model.get_id());
        values.put("`websiteUrl`", model.getWebsiteUrl());
        values.put("`logoUrl`", model.getLogoUrl());
        values.put("`name`", model.getName());
        if (model.get_show() != null) {
            values.put("`_show__guid`", model.get_show()._guid);
        } else {
            values.putNull("`_show__guid`");
        }
    }

    /**
     * Binds the five SET values, then _id again at position 6 for the WHERE clause, so the row
     * keyed by the current _id is rewritten.
     */
    @Override
    public final void bindToUpdateStatement(NotificationModel statement, Sponsor model) {
        statement.bindNumber(1, model.get_id());
        statement.bindString(2, model.getWebsiteUrl());
        statement.bindString(3, model.getLogoUrl());
        statement.bindString(4, model.getName());
        if (model.get_show() != null) {
            statement.bindString(5, model.get_show()._guid);
        } else {
            statement.bindNull(5);
        }
        statement.bindNumber(6, model.get_id());
    }

    @Override
    public final boolean exists(Sponsor model, DatabaseWrapper database) {
        return SqlQuery.query().from(Sponsor.class).where(getPrimaryConditionClause(model)).hasRows(database);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Sponsor`(`_id`,`websiteUrl`,`logoUrl`,`name`,`_show__guid`) VALUES (?,?,?,?,?)";
    }

    /**
     * Builds a single condition on _id from the model; exists relies on it to decide whether the
     * row is present.
     */
    @Override
    public final WhereClause getPrimaryConditionClause(Sponsor model) {
        final WhereClause clause = WhereClause.create();
        clause.add(_id.a(model.get_id()));
        return clause;
    }

    @Override
    public final void loadFromCursor(CursorWrapper cursor, Sponsor model) {
        model.set_id(cursor.getLongValue("_id", null));
        model.setWebsiteUrl(cursor.getStringValue("websiteUrl"));
        model.setLogoUrl(cursor.getStringValue("logoUrl"));
        model.setName(cursor.getStringValue("name"));
        {
            // When _show__guid is present and not NULL, a new Show is created carrying only that
            // guid; its other fields keep whatever a fresh Show holds.
            int index = cursor.getColumnIndex("_show__guid");
            if (index != -1 && !cursor.isNull(index)) {
                model.set_show(new Show());
                model.get_show()._guid = cursor.getString(index);
            } else {
                // An absent column (index -1) or SQL NULL leaves the sponsor with no Show,
                // matching the bindNull case on write.
                model.set_show(null);
            }
        }
    }

    @Override
    public final Sponsor newInstance() {
        return new Sponsor();
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Sponsor` WHERE `_id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // _id is both set and used as the key, so, as in Show_Table, an update cannot change a
        // sponsor's key.
        return "UPDATE `Sponsor` SET `_id`=?,`websiteUrl`=?,`logoUrl`=?,`name`=?,`_show__guid`=? WHERE `_id`=?";
    }
}
