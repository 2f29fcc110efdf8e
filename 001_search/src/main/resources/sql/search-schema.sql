-- Tables of the search part (Oracle syntax; H2 runs it in MODE=Oracle). Safe to run again.
-- Batch index requests: written by IndexServiceDAOImpl, worked off by IndexBatchHelper.
CREATE TABLE IF NOT EXISTS T_INDEX_BATCH_REQUEST (
  request_id         NUMBER(19)     NOT NULL,
  entity_type        VARCHAR2(100)  NOT NULL,
  start_rec_upd_time DATE,
  complete_status    CHAR(1)        NOT NULL,
  last_entity_id     NUMBER(19)     DEFAULT 0 NOT NULL,
  create_time        DATE,
  comments           VARCHAR2(2000),
  complete_time      DATE,
  update_time        DATE,
  CONSTRAINT PK_INDEX_BATCH_REQUEST PRIMARY KEY (request_id)
);

-- Index history: entities whose indexing is recorded ('N' not yet indexed, 'Y' done).
CREATE TABLE IF NOT EXISTS T_INDEX_HISTORY (
  history_id      NUMBER(19)    NOT NULL,
  entity_type     VARCHAR2(100) NOT NULL,
  entity_id       NUMBER(19)    NOT NULL,
  complete_status CHAR(1)       NOT NULL,
  create_time     DATE,
  update_time     DATE,
  CONSTRAINT PK_INDEX_HISTORY PRIMARY KEY (history_id)
);

-- Ids of both tables.
CREATE SEQUENCE IF NOT EXISTS S_INDEX_HISTORY_ID START WITH 1 INCREMENT BY 1;
