-- The bundled region's map database; the build turns it into assets/map/munich.sqlite
CREATE TABLE types (tid INTEGER PRIMARY KEY, value TEXT NOT NULL);
INSERT INTO types VALUES
 (7, 'Fountains'), (8, 'Sights'), (18, 'Churches'), (19, 'Parks'), (20, 'Restaurants'),
 (51, 'Hotels'), (103, 'Theatres'), (105, 'Viewpoints');

CREATE TABLE places (uid INTEGER PRIMARY KEY, name TEXT NOT NULL, lat REAL NOT NULL, lng REAL NOT NULL, tid INTEGER NOT NULL REFERENCES types);
INSERT INTO places VALUES
 (1, 'Old Town Hall', 48.1370, 11.5760, 8),
 (2, 'City Museum', 48.1352, 11.5732, 8),
 (3, 'Saint Peter Church', 48.1364, 11.5755, 18),
 (4, 'River Park', 48.1400, 11.5800, 19),
 (5, 'Town Cellar', 48.1380, 11.5790, 20),
 (6, 'Grand Hotel', 48.1370, 11.5700, 51),
 (7, 'Court Theatre', 48.1395, 11.5790, 103),
 (8, 'Tower View', 48.1386, 11.5740, 105);

CREATE VIRTUAL TABLE places_fts USING fts4(name);
INSERT INTO places_fts (docid, name) SELECT uid, name FROM places;

CREATE VIRTUAL TABLE addresses USING fts4(name, lat, lng, notindexed=lat, notindexed=lng);
INSERT INTO addresses VALUES
 ('Old Town Lane 3', 48.1372, 11.5765),
 ('Town Square 5', 48.1368, 11.5758),
 ('Garden Street 12', 48.1401, 11.5802);

CREATE TABLE paths (uid INTEGER PRIMARY KEY, name TEXT NOT NULL, points TEXT NOT NULL);
INSERT INTO paths VALUES
 (1, 'Old town walk', '48.1370,11.5760;48.1370,11.5800;48.1400,11.5800');

CREATE TABLE regions (name TEXT PRIMARY KEY, url TEXT NOT NULL, west REAL, south REAL, east REAL, north REAL);
INSERT INTO regions VALUES
 ('munich', 'http://localhost:8080/maps/munich.zip', 11.50, 48.10, 11.65, 48.20),
 ('bavaria', 'http://localhost:8080/maps/bavaria.zip', 10.00, 47.30, 13.80, 50.50),
 ('augsburg', 'http://localhost:8080/maps/augsburg.zip', 10.80, 48.30, 10.98, 48.42);
