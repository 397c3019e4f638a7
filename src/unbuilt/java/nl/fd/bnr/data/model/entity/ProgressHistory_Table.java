/*
 * Maps ProgressHistory objects to rows of the ProgressHistory SQLite table through DBFlow's
 * ModelAdapter. It supplies the create, insert, update and delete SQL, binds model fields to
 * statement parameters in the column order those strings use, and fills a model back from a
 * cursor. _showGuid is the primary key, so update, delete, exists and the primary condition clause
 * all find rows by it. The Date and Boolean fields go through type converters that the constructor
 * looks up once from the DatabaseHolder, and the _lastUpdate and _isFullyPlayed column properties
 * reach those same converters through the static accessors at the end.
 */
package nl.fd.bnr.data.model.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

import ne.h_2;

import re.j_2;
import re.m_2;

import xe.g_2;
import xe.i_2;

public final class ProgressHistory_Table extends ModelAdapter<ProgressHistory> {
  public static final se.b_2<String> _showGuid = new se.b_2<String>(ProgressHistory.class, "_showGuid");

  public static final se.b_2<Long> _progress = new se.b_2<Long>(ProgressHistory.class, "_progress");

  /**
   * The callback passes the model class to FlowManager and casts the result to this adapter type
   * before reading its Date converter. That result must be a ProgressHistory_Table, or the cast
   * throws ClassCastException.
   */
  public static final se.c_2<Long, Date> _lastUpdate = new se.c_2<Long, Date>(ProgressHistory.class, "_lastUpdate", true, new se.c_2.a_2() {
    @Override
    public h_2 getTypeConverter(
        Class<?> modelClass) {
      return ProgressHistory_Table.getDateConverter((ProgressHistory_Table) FlowManager.f(modelClass));
    }
  });

  /**
   * Works the same way as the _lastUpdate callback, but returns the Boolean converter.
   */
  public static final se.c_2<Integer, Boolean> _isFullyPlayed = new se.c_2<Integer, Boolean>(ProgressHistory.class, "_isFullyPlayed", true, new se.c_2.a_2() {
    @Override
    public h_2 getTypeConverter(
        Class<?> modelClass) {
      return ProgressHistory_Table.getBooleanConverter((ProgressHistory_Table) FlowManager.f(modelClass));
    }
  });

  /**
   * Listed in the same column order as the create and insert SQL.
   */
  public static final se.a_2[] ALL_COLUMN_PROPERTIES = new se.a_2[]{_showGuid,_progress,_lastUpdate,_isFullyPlayed};

  private final ne.f_2 global_typeConverterDateConverter;

  private final ne.c_2 global_typeConverterBooleanConverter;

  public ProgressHistory_Table(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Both converters are fetched once here and kept for the adapter's life. The casts throw
    // ClassCastException if the holder returns a converter of another class for Date or Boolean.
    global_typeConverterDateConverter = (ne.f_2)holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (ne.c_2)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final se.a_2[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final se.b_2 getProperty(String columnName) {
    // The switch compares against backtick-quoted names, so the value from the call above must
    // equal one of these four exactly; anything else throws IllegalArgumentException.
    columnName = qe.b_2.k(columnName);
    switch (columnName) {
      case "`_showGuid`":
        return _showGuid;

      case "`_progress`":
        return _progress;

      case "`_lastUpdate`":
        return _lastUpdate;

      case "`_isFullyPlayed`":
        return _isFullyPlayed;

      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final Class<ProgressHistory> getModelClass() {
    return ProgressHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`ProgressHistory`";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ProgressHistory model) {
    contentValues.put("`_showGuid`", model._showGuid);
    contentValues.put("`_progress`", model._progress);
    Date lastUpdate = model._lastUpdate;
    // A null date is stored as SQL NULL instead of being passed to the converter; the Boolean
    // below gets the same guard.
    contentValues.put("`_lastUpdate`", lastUpdate != null ? global_typeConverterDateConverter.a(lastUpdate) : null);
    Boolean isFullyPlayed = model._isFullyPlayed;
    contentValues.put("`_isFullyPlayed`", isFullyPlayed != null ? global_typeConverterBooleanConverter.a(isFullyPlayed) : null);
  }

  @Override
  public final void bindToInsertStatement(g_2 statement, ProgressHistory model, int start) {
    // Positions are offset by start so these four values can follow other parameters in one
    // statement; with start 0 they fill slots 1 to 4 of the insert SQL.
    statement.c(1 + start, model._showGuid);
    statement.m(2 + start, model._progress);
    Date lastUpdate = model._lastUpdate;
    statement.d(3 + start, lastUpdate != null ? global_typeConverterDateConverter.a(lastUpdate) : null);
    Boolean isFullyPlayed = model._isFullyPlayed;
    statement.d(4 + start, isFullyPlayed != null ? global_typeConverterBooleanConverter.a(isFullyPlayed) : null);
  }

  @Override
  public final void bindToUpdateStatement(g_2 statement, ProgressHistory model) {
    statement.c(1, model._showGuid);
    statement.m(2, model._progress);
    Date lastUpdate = model._lastUpdate;
    statement.d(3, lastUpdate != null ? global_typeConverterDateConverter.a(lastUpdate) : null);
    Boolean isFullyPlayed = model._isFullyPlayed;
    statement.d(4, isFullyPlayed != null ? global_typeConverterBooleanConverter.a(isFullyPlayed) : null);
    // Slots 1 to 4 follow the SET list of the update SQL, and slot 5 fills its WHERE clause with
    // the same guid, so the row is found by its key and that key is written back unchanged.
    statement.c(5, model._showGuid);
  }

  @Override
  public final void bindToDeleteStatement(g_2 statement, ProgressHistory model) {
    statement.c(1, model._showGuid);
  }

  @Override
  public final String getCreationQuery() {
    // _showGuid is both UNIQUE ON CONFLICT FAIL and the primary key, so inserting a second row
    // with the same guid fails instead of replacing the first.
    return "CREATE TABLE IF NOT EXISTS `ProgressHistory`(`_showGuid` TEXT UNIQUE ON CONFLICT FAIL, `_progress` INTEGER, `_lastUpdate` INTEGER, `_isFullyPlayed` INTEGER, PRIMARY KEY(`_showGuid`))";
  }

  @Override
  public final void loadFromCursor(i_2 cursor, ProgressHistory model) {
    model._showGuid = cursor.L("_showGuid");
    model._progress = cursor.w("_progress");
    int index__lastUpdate = cursor.getColumnIndex("_lastUpdate");
    // A missing column (index -1) and a SQL NULL are handled alike: the converter is called with
    // null instead of reading the long, and the field takes whatever the converter gives back for
    // null.
    if(index__lastUpdate != -1 && !cursor.isNull(index__lastUpdate)) {
      model._lastUpdate = global_typeConverterDateConverter.c(cursor.getLong(index__lastUpdate));
    } else {
      model._lastUpdate = global_typeConverterDateConverter.c(null);
    }
    int index__isFullyPlayed = cursor.getColumnIndex("_isFullyPlayed");
    if(index__isFullyPlayed != -1 && !cursor.isNull(index__isFullyPlayed)) {
      model._isFullyPlayed = global_typeConverterBooleanConverter.c(cursor.getInt(index__isFullyPlayed));
    } else {
      model._isFullyPlayed = global_typeConverterBooleanConverter.c(null);
    }
  }

  @Override
  public final boolean exists(ProgressHistory model, xe.h_2 wrapper) {
    // Looks for a row whose _showGuid equals the model's, using the single-condition clause from
    // getPrimaryConditionClause.
    return m_2.b().a(ProgressHistory.class).j(getPrimaryConditionClause(model)).b(wrapper);
  }

  @Override
  public final j_2 getPrimaryConditionClause(ProgressHistory model) {
    // One condition on _showGuid, matching the WHERE of the update and delete SQL.
    j_2 clause = j_2.F();
    clause.D(_showGuid.a(model._showGuid));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ProgressHistory`(`_showGuid`,`_progress`,`_lastUpdate`,`_isFullyPlayed`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ProgressHistory` SET `_showGuid`=?,`_progress`=?,`_lastUpdate`=?,`_isFullyPlayed`=? WHERE `_showGuid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ProgressHistory` WHERE `_showGuid`=?";
  }

  @Override
  public final ProgressHistory newInstance() {
    return new ProgressHistory();
  }

  /**
   * Static so that the anonymous column-property callbacks above can read the private converter of
   * the adapter instance they look up.
   */
  static ne.c_2 getBooleanConverter(
      ProgressHistory_Table adapter) {
    return adapter.global_typeConverterBooleanConverter;
  }

  static ne.f_2 getDateConverter(
      ProgressHistory_Table adapter) {
    return adapter.global_typeConverterDateConverter;
  }
}
