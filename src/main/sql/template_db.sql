-- Template database (assets/databases/template_db.s3db), version 8, opened by app.db.TemplateDatabase
-- through SQLiteAssetHelper with setForcedUpgrade(). It is read with "select *" by enum ordinal,
-- so each table's column order follows the matching enum in TemplateDatabase.
-- Language ids: 1 = ENGLISH, 2 = RUSSIAN, 3 = GERMAN (LanguageCode ids; see README.md).

-- DescriptionColumn. One row per template category; parent_id -1 = top level.
CREATE TABLE database_description (
    id             INTEGER PRIMARY KEY,
    parent_id      INTEGER NOT NULL DEFAULT (-1),
    creation_date  INTEGER,
    author         TEXT,
    place          TEXT,
    comment        TEXT,
    link           TEXT
);

-- LangColumn. The languages the template offers (TemplateDatabase.getLanguages).
CREATE TABLE database_lang (
    id       INTEGER PRIMARY KEY,
    lang_id  INTEGER NOT NULL
);

-- InfoColumn. readDbVersion needs one row (an empty table makes it unbox null).
CREATE TABLE database_info (
    id          INTEGER PRIMARY KEY,
    db_version  INTEGER NOT NULL
);

-- NameColumn. A category's name in each language; a category exists in a language only if it
-- has a row here.
CREATE TABLE database_name (
    id           INTEGER PRIMARY KEY,
    database_id  INTEGER NOT NULL,
    lang_id      INTEGER NOT NULL,
    name         TEXT
);

-- DataColumn. Links words to categories.
CREATE TABLE database_data (
    id           INTEGER PRIMARY KEY,
    database_id  INTEGER NOT NULL,
    word_id      INTEGER NOT NULL
);

-- WordColumn. media_id -1 = no image.
CREATE TABLE database_word (
    id        INTEGER PRIMARY KEY,
    lang_id   INTEGER NOT NULL,
    media_id  INTEGER NOT NULL DEFAULT (-1),
    word      TEXT,
    transc    TEXT,
    sample    TEXT,
    comment   TEXT,
    gender    TEXT
);

-- MediaColumn. Empty: no template word has an image.
CREATE TABLE database_media (
    id        INTEGER PRIMARY KEY,
    'values'  BLOB,
    types     TEXT
);

INSERT INTO database_info (id, db_version) VALUES (1, 8);

INSERT INTO database_lang (id, lang_id) VALUES (1, 1), (2, 2), (3, 3);

INSERT INTO database_description (id, parent_id, creation_date, author, place, comment, link) VALUES
    (1, -1, 1704067200000, NULL, NULL, NULL, NULL),
    (2, -1, 1704067200000, NULL, NULL, NULL, NULL),
    (3, -1, 1704067200000, NULL, NULL, NULL, NULL);

INSERT INTO database_name (id, database_id, lang_id, name) VALUES
    (1, 1, 1, 'Animals'), (2, 1, 2, 'Животные'), (3, 1, 3, 'Tiere'),
    (4, 2, 1, 'Colours'), (5, 2, 2, 'Цвета'),    (6, 2, 3, 'Farben'),
    (7, 3, 1, 'Food'),    (8, 3, 2, 'Еда'),      (9, 3, 3, 'Essen');

-- Words are paired across languages by position inside a category, and the position is the
-- word id order, so the n-th word of a category has the same meaning in every language.
INSERT INTO database_word (id, lang_id, media_id, word, transc, sample, comment, gender) VALUES
    (1,  1, -1, 'cat',    NULL, NULL, NULL, NULL),
    (2,  1, -1, 'dog',    NULL, NULL, NULL, NULL),
    (3,  1, -1, 'horse',  NULL, NULL, NULL, NULL),
    (4,  1, -1, 'bird',   NULL, NULL, NULL, NULL),
    (5,  1, -1, 'fish',   NULL, NULL, NULL, NULL),
    (6,  1, -1, 'red',    NULL, NULL, NULL, NULL),
    (7,  1, -1, 'green',  NULL, NULL, NULL, NULL),
    (8,  1, -1, 'blue',   NULL, NULL, NULL, NULL),
    (9,  1, -1, 'white',  NULL, NULL, NULL, NULL),
    (10, 1, -1, 'black',  NULL, NULL, NULL, NULL),
    (11, 1, -1, 'bread',  NULL, NULL, NULL, NULL),
    (12, 1, -1, 'water',  NULL, NULL, NULL, NULL),
    (13, 1, -1, 'milk',   NULL, NULL, NULL, NULL),
    (14, 1, -1, 'apple',  NULL, NULL, NULL, NULL),
    (15, 1, -1, 'cheese', NULL, NULL, NULL, NULL),

    (16, 2, -1, 'кошка',   NULL, NULL, NULL, NULL),
    (17, 2, -1, 'собака',  NULL, NULL, NULL, NULL),
    (18, 2, -1, 'лошадь',  NULL, NULL, NULL, NULL),
    (19, 2, -1, 'птица',   NULL, NULL, NULL, NULL),
    (20, 2, -1, 'рыба',    NULL, NULL, NULL, NULL),
    (21, 2, -1, 'красный', NULL, NULL, NULL, NULL),
    (22, 2, -1, 'зелёный', NULL, NULL, NULL, NULL),
    (23, 2, -1, 'синий',   NULL, NULL, NULL, NULL),
    (24, 2, -1, 'белый',   NULL, NULL, NULL, NULL),
    (25, 2, -1, 'чёрный',  NULL, NULL, NULL, NULL),
    (26, 2, -1, 'хлеб',    NULL, NULL, NULL, NULL),
    (27, 2, -1, 'вода',    NULL, NULL, NULL, NULL),
    (28, 2, -1, 'молоко',  NULL, NULL, NULL, NULL),
    (29, 2, -1, 'яблоко',  NULL, NULL, NULL, NULL),
    (30, 2, -1, 'сыр',     NULL, NULL, NULL, NULL),

    (31, 3, -1, 'die Katze',  NULL, NULL, NULL, NULL),
    (32, 3, -1, 'der Hund',   NULL, NULL, NULL, NULL),
    (33, 3, -1, 'das Pferd',  NULL, NULL, NULL, NULL),
    (34, 3, -1, 'der Vogel',  NULL, NULL, NULL, NULL),
    (35, 3, -1, 'der Fisch',  NULL, NULL, NULL, NULL),
    (36, 3, -1, 'rot',        NULL, NULL, NULL, NULL),
    (37, 3, -1, 'grün',       NULL, NULL, NULL, NULL),
    (38, 3, -1, 'blau',       NULL, NULL, NULL, NULL),
    (39, 3, -1, 'weiß',       NULL, NULL, NULL, NULL),
    (40, 3, -1, 'schwarz',    NULL, NULL, NULL, NULL),
    (41, 3, -1, 'das Brot',   NULL, NULL, NULL, NULL),
    (42, 3, -1, 'das Wasser', NULL, NULL, NULL, NULL),
    (43, 3, -1, 'die Milch',  NULL, NULL, NULL, NULL),
    (44, 3, -1, 'der Apfel',  NULL, NULL, NULL, NULL),
    (45, 3, -1, 'der Käse',   NULL, NULL, NULL, NULL);

-- Category of each word: ids 1-5, 16-20, 31-35 -> 1; 6-10, 21-25, 36-40 -> 2; the rest -> 3.
INSERT INTO database_data (database_id, word_id)
    SELECT (id - 1) % 15 / 5 + 1, id FROM database_word ORDER BY id;

PRAGMA user_version = 8;
