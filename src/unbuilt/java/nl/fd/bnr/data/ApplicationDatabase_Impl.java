/*
 * Concrete Room database that lazily creates one instance each of four DAO implementations and
 * builds the SQLite open helper whose callback creates, drops and checks the program, show,
 * playlistItem and article tables. It also reports the single migration and each DAO's required
 * type converters. The DAO getters all lock on this instance. The schema check walks the four
 * tables in a fixed order and stops at the first mismatch. The identity hash written into
 * room_master_table must equal the first hash handed to RoomOpenHelper.
 */
package nl.fd.bnr.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.fd.bnr.data.model.entity.PlaylistDao;
import nl.fd.bnr.data.model.entity.PlaylistDao_Impl;

import roommigration.AutoMigrationSpec;
import roommigration.Migration;

import roomutil.DBUtil;
import roomutil.TableInfo;

import sqlitedb.SupportSQLiteDatabase;
import sqlitedb.SupportSQLiteOpenHelper;

import dao.ArticleDao;
import dao.ArticleDao_Impl;
import dao.AudioDao;
import dao.AudioDao_Impl;
import dao.FeedDao;
import dao.FeedDao_Impl;

public final class ApplicationDatabase_Impl extends ApplicationDatabase {
  /**
   * Holds the ArticleDao instance despite its name; volatile so a fully built DAO written inside
   * the lock is seen by threads reading it without the lock.
   */
  private volatile ArticleDao settingsDao;

  private volatile PlaylistDao playlistDao;

  /**
   * Holds the FeedDao instance despite its name.
   */
  private volatile FeedDao programDao;

  /**
   * Holds the AudioDao instance despite its name.
   */
  private volatile AudioDao articleDao;

  @Override
  public ArticleDao getArticleDao() {
    // Double-checked locking: the unlocked read is the fast path once the DAO exists, and the
    // second check inside the lock stops two racing threads from each building their own instance,
    // so every caller gets the same object.
    if (settingsDao != null) {
      return settingsDao;
    } else {
      synchronized(this) {
        if(settingsDao == null) {
          settingsDao = new ArticleDao_Impl(this);
        }
        return settingsDao;
      }
    }
  }

  @Override
  public PlaylistDao getPlaylistDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new PlaylistDao_Impl(this);
        }
        return playlistDao;
      }
    }
  }

  @Override
  public FeedDao getFeedDao() {
    if (programDao != null) {
      return programDao;
    } else {
      synchronized(this) {
        if(programDao == null) {
          programDao = new FeedDao_Impl(this);
        }
        return programDao;
      }
    }
  }

  @Override
  public AudioDao getAudioDao() {
    if (articleDao != null) {
      return articleDao;
    } else {
      synchronized(this) {
        if(articleDao == null) {
          articleDao = new AudioDao_Impl(this);
        }
        return articleDao;
      }
    }
  }

  @Override
  protected InvalidationTracker g() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are tracked, hence the two empty maps; only these four table names
    // are watched, and they must match the tables created in the open callback.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "program","show","playlistItem","article");
  }

  @Override
  protected SupportSQLiteOpenHelper h(DatabaseConfiguration _openHelper) {
    // The 2 given to the delegate is the version Room uses for this schema, so it must change
    // together with the table definitions and the migration list.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelper, new RoomOpenHelper.Delegate(2) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps these statements harmless if a table is already present; each column
        // list must match the expected TableInfo built in the schema check further down, or
        // validation fails.
        _db.f("CREATE TABLE IF NOT EXISTS `program` (`endAt` TEXT, `id` TEXT NOT NULL, `startAt` TEXT, `summary` TEXT, `title` TEXT, `weekday` TEXT, `URL` TEXT, PRIMARY KEY(`id`))");
        _db.f("CREATE TABLE IF NOT EXISTS `show` (`alertEnabled` INTEGER, `audio` TEXT NOT NULL, `author` TEXT NOT NULL, `body` TEXT NOT NULL, `isBrandStory` INTEGER NOT NULL, `category` TEXT NOT NULL, `channel` TEXT NOT NULL, `content` TEXT NOT NULL, `description` TEXT NOT NULL, `guid` TEXT NOT NULL, `name` TEXT NOT NULL, `photo` TEXT NOT NULL, `podcastTitle` TEXT NOT NULL, `publishedAt` TEXT NOT NULL, `shareEpisodeURL` TEXT NOT NULL, `shareShowURL` TEXT NOT NULL, `siteURL` TEXT, `sponsors` TEXT, `spotlight` INTEGER, `summary` TEXT NOT NULL, `title` TEXT NOT NULL, `showType` TEXT NOT NULL DEFAULT 'show', `position` INTEGER NOT NULL, `played` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Holds the same columns as show, in the same order, with sortOrder, isFullyPlayed and
        // audioFile added in front; both tables key on the text guid and default showType to
        // 'show'.
        _db.f("CREATE TABLE IF NOT EXISTS `playlistItem` (`sortOrder` INTEGER, `isFullyPlayed` INTEGER NOT NULL, `audioFile` TEXT, `alertEnabled` INTEGER, `audio` TEXT NOT NULL, `author` TEXT NOT NULL, `body` TEXT NOT NULL, `isBrandStory` INTEGER NOT NULL, `category` TEXT NOT NULL, `channel` TEXT NOT NULL, `content` TEXT NOT NULL, `description` TEXT NOT NULL, `guid` TEXT NOT NULL, `name` TEXT NOT NULL, `photo` TEXT NOT NULL, `podcastTitle` TEXT NOT NULL, `publishedAt` TEXT NOT NULL, `shareEpisodeURL` TEXT NOT NULL, `shareShowURL` TEXT NOT NULL, `siteURL` TEXT, `sponsors` TEXT, `spotlight` INTEGER, `summary` TEXT NOT NULL, `title` TEXT NOT NULL, `showType` TEXT NOT NULL DEFAULT 'show', `position` INTEGER NOT NULL, `played` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // Unlike show and playlistItem, article keys on an INTEGER guid, so a change to one
        // table's key type does not carry over to the others.
        _db.f("CREATE TABLE IF NOT EXISTS `article` (`audioCount` INTEGER NOT NULL, `breakingNews` INTEGER NOT NULL, `guid` INTEGER NOT NULL, `introduction` TEXT NOT NULL, `publishedAt` TEXT NOT NULL, `shareUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `audio` TEXT, `body` TEXT, `author` TEXT, `URL` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        _db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this id, so reopening overwrites the stored
        // hash instead of adding rows; the string must stay identical to the first hash argument
        // given to RoomOpenHelper below.
        _db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3542efec7ebbf11cf586aa974fb4a522')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Drops all four entity tables first, then calls b on each element of h with the same
        // database, so those calls never see the old tables.
        _db.f("DROP TABLE IF EXISTS `program`");
        _db.f("DROP TABLE IF EXISTS `show`");
        _db.f("DROP TABLE IF EXISTS `playlistItem`");
        _db.f("DROP TABLE IF EXISTS `article`");
        // The null check skips the loop when h is unset; the size is read once, so the loop covers
        // exactly the elements present when it starts.
        if (ApplicationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ApplicationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ApplicationDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(SupportSQLiteDatabase _db) {
        // Calls a on each element of h in list order and does nothing else with the database
        // itself.
        if (ApplicationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ApplicationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ApplicationDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // Field a is set before v and the per-element c calls, so everything that runs afterwards
        // already sees the opened database.
        ApplicationDatabase_Impl.this.a = _db;
        ApplicationDatabase_Impl.this.v(_db);
        if (ApplicationDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = ApplicationDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ApplicationDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        DBUtil.b(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
        // Each map is sized to its table's column count (7, 25, 28 and 11). In each Column the
        // third argument mirrors NOT NULL and a 1 in the fourth marks the key column: id here is
        // ("TEXT", true, 1) to match "id TEXT NOT NULL, PRIMARY KEY(id)", while endAt is ("TEXT",
        // false, 0).
        final HashMap<String, TableInfo.Column> _columnsProgram = new HashMap<String, TableInfo.Column>(7);
        _columnsProgram.put("endAt", new TableInfo.Column("endAt", "TEXT", false, 0, null, 1));
        _columnsProgram.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsProgram.put("startAt", new TableInfo.Column("startAt", "TEXT", false, 0, null, 1));
        _columnsProgram.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columnsProgram.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsProgram.put("weekday", new TableInfo.Column("weekday", "TEXT", false, 0, null, 1));
        _columnsProgram.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgram = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProgram = new TableInfo("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
        final TableInfo _existingProgram = TableInfo.a(_db, "program");
        // A mismatch returns at once with the expected and found layouts in the message, so the
        // later tables are not checked.
        if (! _infoProgram.equals(_existingProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "program(nl.fd.bnr.data.model.entity.Program).\n"
                  + " Expected:\n" + _infoProgram + "\n"
                  + " Found:\n" + _existingProgram);
        }
        final HashMap<String, TableInfo.Column> _columnsShow = new HashMap<String, TableInfo.Column>(25);
        _columnsShow.put("alertEnabled", new TableInfo.Column("alertEnabled", "INTEGER", false, 0, null, 1));
        _columnsShow.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, 1));
        _columnsShow.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, 1));
        _columnsShow.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
        _columnsShow.put("isBrandStory", new TableInfo.Column("isBrandStory", "INTEGER", true, 0, null, 1));
        _columnsShow.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsShow.put("channel", new TableInfo.Column("channel", "TEXT", true, 0, null, 1));
        _columnsShow.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsShow.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsShow.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        _columnsShow.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsShow.put("photo", new TableInfo.Column("photo", "TEXT", true, 0, null, 1));
        _columnsShow.put("podcastTitle", new TableInfo.Column("podcastTitle", "TEXT", true, 0, null, 1));
        _columnsShow.put("publishedAt", new TableInfo.Column("publishedAt", "TEXT", true, 0, null, 1));
        _columnsShow.put("shareEpisodeURL", new TableInfo.Column("shareEpisodeURL", "TEXT", true, 0, null, 1));
        _columnsShow.put("shareShowURL", new TableInfo.Column("shareShowURL", "TEXT", true, 0, null, 1));
        _columnsShow.put("siteURL", new TableInfo.Column("siteURL", "TEXT", false, 0, null, 1));
        _columnsShow.put("sponsors", new TableInfo.Column("sponsors", "TEXT", false, 0, null, 1));
        _columnsShow.put("spotlight", new TableInfo.Column("spotlight", "INTEGER", false, 0, null, 1));
        _columnsShow.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, 1));
        _columnsShow.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        // The default is given with its quotes, "'show'", to match DEFAULT 'show' in the CREATE
        // statement exactly; dropping the quotes would make this table fail validation.
        _columnsShow.put("showType", new TableInfo.Column("showType", "TEXT", true, 0, "'show'", 1));
        _columnsShow.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsShow.put("played", new TableInfo.Column("played", "INTEGER", true, 0, null, 1));
        _columnsShow.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShow = new TableInfo("show", _columnsShow, _foreignKeysShow, _indicesShow);
        final TableInfo _existingShow = TableInfo.a(_db, "show");
        if (! _infoShow.equals(_existingShow)) {
          return new RoomOpenHelper.ValidationResult(false, "show(nl.fd.bnr.data.model.entity.ShowV2).\n"
                  + " Expected:\n" + _infoShow + "\n"
                  + " Found:\n" + _existingShow);
        }
        // Repeats the show columns with the three playlist-only ones added, so any change to a
        // shared column must be made in both maps and both CREATE statements.
        final HashMap<String, TableInfo.Column> _columnsPlaylistItem = new HashMap<String, TableInfo.Column>(28);
        _columnsPlaylistItem.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", false, 0, null, 1));
        _columnsPlaylistItem.put("isFullyPlayed", new TableInfo.Column("isFullyPlayed", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItem.put("audioFile", new TableInfo.Column("audioFile", "TEXT", false, 0, null, 1));
        _columnsPlaylistItem.put("alertEnabled", new TableInfo.Column("alertEnabled", "INTEGER", false, 0, null, 1));
        _columnsPlaylistItem.put("audio", new TableInfo.Column("audio", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("isBrandStory", new TableInfo.Column("isBrandStory", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItem.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("channel", new TableInfo.Column("channel", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        _columnsPlaylistItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("photo", new TableInfo.Column("photo", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("podcastTitle", new TableInfo.Column("podcastTitle", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("publishedAt", new TableInfo.Column("publishedAt", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("shareEpisodeURL", new TableInfo.Column("shareEpisodeURL", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("shareShowURL", new TableInfo.Column("shareShowURL", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("siteURL", new TableInfo.Column("siteURL", "TEXT", false, 0, null, 1));
        _columnsPlaylistItem.put("sponsors", new TableInfo.Column("sponsors", "TEXT", false, 0, null, 1));
        _columnsPlaylistItem.put("spotlight", new TableInfo.Column("spotlight", "INTEGER", false, 0, null, 1));
        _columnsPlaylistItem.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsPlaylistItem.put("showType", new TableInfo.Column("showType", "TEXT", true, 0, "'show'", 1));
        _columnsPlaylistItem.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItem.put("played", new TableInfo.Column("played", "INTEGER", true, 0, null, 1));
        _columnsPlaylistItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistItem = new TableInfo("playlistItem", _columnsPlaylistItem, _foreignKeysPlaylistItem, _indicesPlaylistItem);
        final TableInfo _existingPlaylistItem = TableInfo.a(_db, "playlistItem");
        if (! _infoPlaylistItem.equals(_existingPlaylistItem)) {
          return new RoomOpenHelper.ValidationResult(false, "playlistItem(nl.fd.bnr.data.model.entity.PlaylistItemV2).\n"
                  + " Expected:\n" + _infoPlaylistItem + "\n"
                  + " Found:\n" + _existingPlaylistItem);
        }
        final HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<String, TableInfo.Column>(11);
        _columnsArticle.put("audioCount", new TableInfo.Column("audioCount", "INTEGER", true, 0, null, 1));
        _columnsArticle.put("breakingNews", new TableInfo.Column("breakingNews", "INTEGER", true, 0, null, 1));
        // guid is INTEGER with key position 1 here, matching the article CREATE statement rather
        // than the TEXT guid of the other tables.
        _columnsArticle.put("guid", new TableInfo.Column("guid", "INTEGER", true, 1, null, 1));
        _columnsArticle.put("introduction", new TableInfo.Column("introduction", "TEXT", true, 0, null, 1));
        _columnsArticle.put("publishedAt", new TableInfo.Column("publishedAt", "TEXT", true, 0, null, 1));
        _columnsArticle.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", true, 0, null, 1));
        _columnsArticle.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsArticle.put("audio", new TableInfo.Column("audio", "TEXT", false, 0, null, 1));
        _columnsArticle.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
        _columnsArticle.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsArticle.put("URL", new TableInfo.Column("URL", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticle = new TableInfo("article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
        final TableInfo _existingArticle = TableInfo.a(_db, "article");
        if (! _infoArticle.equals(_existingArticle)) {
          return new RoomOpenHelper.ValidationResult(false, "article(nl.fd.bnr.data.model.entity.Article).\n"
                  + " Expected:\n" + _infoArticle + "\n"
                  + " Found:\n" + _existingArticle);
        }
        // Reached only when all four tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3542efec7ebbf11cf586aa974fb4a522", "12cbe310c3ee9e73a9ff1482b3bbf81d");
    // The callback built above is the only part defined here; the rest of the configuration and
    // the helper itself come from the DatabaseConfiguration passed in.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(_openHelper.b)
        .c(_openHelper.c)
        .b(_openCallback)
        .a();
    final SupportSQLiteOpenHelper _helper = _openHelper.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> j(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Always returns a new one-element list holding an ApplicationMigration; the auto-migration
    // spec map is ignored.
    return Arrays.asList(new Migration[]{new ApplicationMigration()});
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> o() {
    // No auto-migration specs are declared, so a new empty set is returned on each call.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    // Maps each of the four DAO interfaces to the converter classes its implementation reports,
    // one entry per DAO served by the getters above.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FeedDao.class, FeedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AudioDao.class, AudioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ArticleDao.class, ArticleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
