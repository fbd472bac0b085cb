-- Work database (assets/databases/workdb.s3db), schema version 12, opened by
-- app.db.WorkDatabaseHelper through SQLiteAssetHelper. This is the fresh-install form: every column
-- that WorkDatabaseHelper.onUpgrade adds for versions 1..11 is already here, so nothing upgrades.
-- Column order matters: base_description, base_data, statistics, media, boxes, games, settings,
-- user_statistic and objects_actions_log are read with "select *" by enum ordinal.

-- Categories. Order = DbCatalog.ColumnName (PARENT_ID is index 16). -1 in parent_id = top level.
CREATE TABLE base_description (
    id                          INTEGER PRIMARY KEY AUTOINCREMENT,
    creation_date               INTEGER,
    first_lang_name             TEXT,
    second_lang_name            TEXT,
    first_lang_id               INTEGER,
    second_lang_id              INTEGER,
    author                      TEXT,
    place                       TEXT,
    link                        TEXT,
    comment                     TEXT,
    progress                    REAL,
    quality                     REAL,
    last_update_date            INTEGER,
    last_statistic_update_date  INTEGER,
    extra_status                INTEGER NOT NULL DEFAULT (0),
    uuid                        TEXT DEFAULT NULL,
    parent_id                   INTEGER NOT NULL DEFAULT (-1)
);

-- Word pairs. Order = WordPair.PairColumns; exactly 12 columns, because StudyEntry.loadWords reads
-- the joined word and statistics columns at fixed indexes after "base_data.*".
CREATE TABLE base_data (
    id                    INTEGER PRIMARY KEY AUTOINCREMENT,
    base_id               INTEGER,
    creation_date         INTEGER,
    last_update_date      INTEGER,
    pofs_id               INTEGER,
    first_lang_word_id    INTEGER,
    second_lang_word_id   INTEGER,
    stat_id               INTEGER,
    media_id              INTEGER NOT NULL DEFAULT (-1),
    first_lang_media_id   INTEGER NOT NULL DEFAULT (-1),
    second_lang_media_id  INTEGER NOT NULL DEFAULT (-1),
    uuid                  TEXT DEFAULT NULL
);

-- Cards. Names = WordEntry.WordTableColumn (read through joins, by alias).
CREATE TABLE words (
    id             INTEGER PRIMARY KEY AUTOINCREMENT,
    word           TEXT,
    transc         TEXT,
    sample         TEXT,
    comment        TEXT,
    gender         TEXT DEFAULT NULL,
    uuid           TEXT DEFAULT NULL,
    creation_date  INTEGER
);

-- Per-word progress. Names = StatisticImpl.ColumnName; box_number holds a boxes.id (-1: none yet).
CREATE TABLE statistics (
    id                INTEGER PRIMARY KEY AUTOINCREMENT,
    last_update_date  INTEGER,
    games             TEXT,
    attempts          INTEGER,
    success_times     INTEGER,
    extra_status      INTEGER NOT NULL DEFAULT (0),
    uuid              TEXT DEFAULT NULL,
    checked_by        TEXT,
    box_number        INTEGER NOT NULL DEFAULT (-1),
    creation_date     INTEGER
);

-- Images. Order = MediaImage.Column; 'values' is quoted because VALUES is a keyword.
CREATE TABLE media (
    id             INTEGER PRIMARY KEY AUTOINCREMENT,
    'values'       BLOB DEFAULT NULL,
    types          TEXT DEFAULT NULL,
    uuid           TEXT DEFAULT NULL,
    creation_date  INTEGER
);

-- Leitner boxes. Order = Box.BoxColumn.
CREATE TABLE boxes (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    'order'     INTEGER NOT NULL DEFAULT (0),
    group_id    INTEGER DEFAULT (0),
    group_name  TEXT NOT NULL DEFAULT (''),
    name        TEXT NOT NULL DEFAULT (''),
    user_name   INTEGER NOT NULL DEFAULT (0),
    uuid        TEXT NOT NULL,
    time_diff   INTEGER NOT NULL DEFAULT (0),
    progress    INTEGER NOT NULL DEFAULT (0),
    action      INTEGER NOT NULL DEFAULT (1)
);

-- Exercises. Order = Game.GameColumn; id = ExerciseType id.
CREATE TABLE games (
    id         INTEGER PRIMARY KEY,
    name       TEXT,
    abbr       TEXT,
    'order'    INTEGER NOT NULL DEFAULT (0),
    status     INTEGER NOT NULL DEFAULT (0),
    real_game  INTEGER NOT NULL DEFAULT (0)
);

-- Key/value settings. Order = GameOptions.SettingColumn.
CREATE TABLE settings (
    id           INTEGER PRIMARY KEY,
    param_name   TEXT,
    param_value  TEXT
);

-- Daily statistics. Order = UserStatistic.Column.
CREATE TABLE user_statistic (
    id                      INTEGER PRIMARY KEY,
    date                    INTEGER NOT NULL,
    learning_records        BLOB,
    learned_records         BLOB,
    repeated_records        BLOB,
    added_records           BLOB,
    right_answers           BLOB,
    wrong_answers           BLOB,
    right_answers_repeat    BLOB,
    wrong_answers_repeat    BLOB,
    elapsed_learning_time   BLOB,
    elapsed_repeating_time  BLOB,
    elapsed_general_time    BLOB,
    device_id               TEXT DEFAULT NULL,
    version                 INTEGER DEFAULT 0
);

-- Change log for sync. Order = ObjectActionEntry.Column.
CREATE TABLE objects_actions_log (
    id           INTEGER PRIMARY KEY AUTOINCREMENT,
    object_id    INTEGER NOT NULL,
    uuid         TEXT DEFAULT NULL,
    type         TEXT DEFAULT NULL,
    action_type  TEXT DEFAULT NULL,
    date         INTEGER NOT NULL
);

-- Languages. Only WorkDatabaseHelper's version-1 upgrade touches it (ALTERs); no code reads it,
-- the language list comes from the LanguageCode enum. Kept empty.
CREATE TABLE lang (
    id             INTEGER PRIMARY KEY,
    name           TEXT,
    abbr           TEXT,
    original_name  TEXT NOT NULL DEFAULT (''),
    abbr2          TEXT,
    lorder         INTEGER,
    importance     INTEGER,
    orientation    INTEGER
);

-- The nine Leitner boxes the version-8 upgrade inserts: order 0 = new words, 1..7 = repetition
-- with 1/2/3/7/14/30/90-day intervals in ms, 100 = learned; action 1 = MOVE_INTO_BOX_1.
INSERT INTO boxes (id, 'order', group_id, group_name, name, user_name, uuid, time_diff, progress, action) VALUES
    (1,   0, 0, '', 'new words',     0, '6c0e5a3e-0000-4000-8000-000000000000',          0,   0, 1),
    (2,   1, 0, '', 'box 1',         0, '6c0e5a3e-0000-4000-8000-000000000001',   86400000,  12, 1),
    (3,   2, 0, '', 'box 2',         0, '6c0e5a3e-0000-4000-8000-000000000002',  172800000,  25, 1),
    (4,   3, 0, '', 'box 3',         0, '6c0e5a3e-0000-4000-8000-000000000003',  259200000,  37, 1),
    (5,   4, 0, '', 'box 4',         0, '6c0e5a3e-0000-4000-8000-000000000004',  604800000,  50, 1),
    (6,   5, 0, '', 'box 5',         0, '6c0e5a3e-0000-4000-8000-000000000005', 1209600000,  62, 1),
    (7,   6, 0, '', 'box 6',         0, '6c0e5a3e-0000-4000-8000-000000000006', 2592000000,  75, 1),
    (8,   7, 0, '', 'box 7',         0, '6c0e5a3e-0000-4000-8000-000000000007', 7776000000,  87, 1),
    (9, 100, 0, '', 'learned words', 0, '6c0e5a3e-0000-4000-8000-000000000100',          0, 100, 1);

-- One row per ExerciseType. NONE (0) and LAST (100) must exist: StatisticImpl.update/clearData put
-- them into a word's games and GameOptions.findItem returns LAST. The five real games are enabled
-- (status 1) and count towards progress (real_game 1).
INSERT INTO games (id, name, abbr, 'order', status, real_game) VALUES
    (0,   'None',      'NONE',      0,   0, 0),
    (1,   'Learn it',  'LEARN_IT',  1,   1, 1),
    (2,   'Pair it',   'PAIR_IT',   2,   1, 1),
    (3,   'Select it', 'SELECT_IT', 3,   1, 1),
    (4,   'Check it',  'CHECK_IT',  4,   1, 1),
    (5,   'Type it',   'TYPE_IT',   5,   1, 1),
    (100, 'Last',      'LAST',      100, 0, 0);

-- GameOptions defaults (the version-12 upgrade resets these two rows to the same values).
INSERT INTO settings (id, param_name, param_value) VALUES
    (1, 'random_words', 'true'),
    (2, 'window_size',  '5');

PRAGMA user_version = 12;
