/*
 * Reads and writes the batch index request table and the index history table through
 * named-parameter JDBC. Batch requests are created with status 'N', updated by request id, and
 * listed either as pending ('N') or as finished (any other status). History rows are read
 * oldest-first while pending and updated by history id. The template is built when the data source
 * is injected, so setDataSource must run before any other method.
 */
package com.ralvafen.pub.search.impl.fulltext.solr;

import com.ralvafen.pub.foundation.core.api.db.SequenceAPI;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexBatchRequest;
import com.ralvafen.pub.search.impl.fulltext.index.TIndexHistory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class IndexServiceDAOImpl implements
        IndexServiceDAO {

    private static Logger logger = LoggerFactory
        .getLogger(IndexServiceDAOImpl.class);

    /**
     * Created only in setDataSource and null until then.
     */
    private NamedParameterJdbcTemplate jdbcTemplate;

    /**
     * Supplies the ids of new batch requests.
     */
    @Resource(name = "com.ralvafen.pub.foundation.core.api.db.SequenceAPI")
    private SequenceAPI sequenceAPI;

    @Resource(name = "dataSource")
    public void setDataSource(DataSource dataSource) {
        jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    @Override
    public void updateBatchIndexRequestStatus(TIndexBatchRequest rec) {
        String sql = "update T_INDEX_BATCH_REQUEST set complete_status=:complete_status,last_entity_id=:last_entity_id,"
                + "comments=:comments,complete_time=:complete_time,update_time=sysdate where request_id=:request_id";

        MapSqlParameterSource paras = new MapSqlParameterSource();

        paras.addValue("complete_status", rec.getCompleteStatus(),
                Types.VARCHAR);
        paras.addValue("last_entity_id", rec.getLastEntityId(), Types.INTEGER);
        paras.addValue("comments", rec.getComments(), Types.VARCHAR);
        if (rec.getCompleteTime() == null) {
            paras.addValue("complete_time", null, Types.TIMESTAMP);
        } else {
            paras.addValue("complete_time", new Timestamp(rec.getCompleteTime()
                .getTime()), Types.TIMESTAMP);
        }
        paras.addValue("request_id", rec.getRequestId(), Types.INTEGER);

        jdbcTemplate.update(sql, paras);

    }

    @Override
    public void createBatchIndexRequestForSingleEntityType(String entityType,
            Date startRecordUpdateTime, String comments,
            boolean cancelPreviousRequests) {
        if (cancelPreviousRequests) {
            String cancelSql = "update T_INDEX_BATCH_REQUEST set complete_status='C',"
                    + "comments=comments||',cancel master server batch index by new batch index' "
                    + "where entity_type=:entity_type and complete_status='N'";
            MapSqlParameterSource paras = new MapSqlParameterSource();
            paras.addValue("entity_type", entityType, Types.VARCHAR);
            jdbcTemplate.update(cancelSql, paras);
        }

        String sql = "insert into T_INDEX_BATCH_REQUEST(request_id,entity_type,start_rec_upd_time,"
                + "complete_status,last_entity_id,create_time,comments,complete_time,update_time) "
                + "values(:request_id,:entity_type,:start_rec_upd_time,'N',0,sysdate,:comments,null,sysdate)";

        MapSqlParameterSource paras = new MapSqlParameterSource();
        paras.addValue("request_id", sequenceAPI
            .getNextValue("S_INDEX_HISTORY_ID"), Types.BIGINT);
        paras.addValue("entity_type", entityType, Types.VARCHAR);
        if (startRecordUpdateTime != null) {
            paras.addValue("start_rec_upd_time", new Timestamp(
                startRecordUpdateTime.getTime()), Types.TIMESTAMP);
        } else {
            paras.addValue("start_rec_upd_time", null, Types.TIMESTAMP);
        }
        paras.addValue("comments", comments, Types.VARCHAR);
        jdbcTemplate.update(sql, paras);
    }

    @Override
    public List<TIndexBatchRequest> getCompletedBatchIndexRequest(
            int maxRecords) {
        String sql = "select * from T_INDEX_BATCH_REQUEST where complete_status<>'N' order by update_time desc";
        List<TIndexBatchRequest> list = getBatchIndexRequest(sql, maxRecords);
        return list;
    }

    @Override
    public List<TIndexBatchRequest> getNotCompletedBatchIndexRequest() {
        String sql = "select * from T_INDEX_BATCH_REQUEST where complete_status='N' "
                + "order by entity_type,request_id";
        List<TIndexBatchRequest> list = getBatchIndexRequest(sql, 999);
        return list;
    }

    @Override
    public List<TIndexHistory> getNotCompletedRecords(final int maxRecords) {
        // Oldest first; reading stops once maxRecords rows are collected.
        String sql = "select history_id,entity_type,entity_id,complete_status "
                + "from T_INDEX_HISTORY where complete_status='N' order by history_id";
        return jdbcTemplate.query(sql, new MapSqlParameterSource(),
                new ResultSetExtractor<List<TIndexHistory>>() {
                    @Override
                    public List<TIndexHistory> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        List<TIndexHistory> list = new ArrayList<TIndexHistory>();
                        // The size check runs before rs.next(), so no row is read past the limit,
                        // and maxRecords 0 or less returns an empty list.
                        while (list.size() < maxRecords && rs.next()) {
                            TIndexHistory rec = new TIndexHistory();
                            rec.setHistoryId(rs.getLong("history_id"));
                            rec.setEntityType(rs.getString("entity_type"));
                            rec.setEntityId(rs.getLong("entity_id"));
                            rec.setCompleteStatus(rs.getString("complete_status"));
                            list.add(rec);
                        }
                        return list;
                    }
                });
    }

    @Override
    public void updateIndexHistoryStatus(TIndexHistory rec) {
        String sql = "update T_INDEX_HISTORY set complete_status=:complete_status,update_time=sysdate "
                + "where history_id=:history_id";
        MapSqlParameterSource paras = new MapSqlParameterSource();
        paras.addValue("complete_status", rec.getCompleteStatus(), Types.VARCHAR);
        paras.addValue("history_id", rec.getHistoryId(), Types.BIGINT);
        jdbcTemplate.update(sql, paras);
    }

    /**
     * Shared reader for both batch-request listings; the caller's SQL sets the filter and order.
     * The limit is checked after a row is added: with maxRecords 5 and 8 matching rows it returns
     * 5, but with maxRecords 0 or less it still returns the first row if any exist.
     */
    private List<TIndexBatchRequest> getBatchIndexRequest(final String sql,
            final int maxRecords) {

        List<TIndexBatchRequest> list = jdbcTemplate.query(sql,
                new MapSqlParameterSource(),
                new ResultSetExtractor<List<TIndexBatchRequest>>() {
                    @Override
                    public List<TIndexBatchRequest> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        List<TIndexBatchRequest> list = new ArrayList<TIndexBatchRequest>();
                        while (rs.next()) {
                            TIndexBatchRequest rec = new TIndexBatchRequest();
                            rec.setRequestId(rs.getLong("request_id"));
                            // JDBC matches column labels without regard to case, so entity_Type
                            // reads the entity_type column.
                            rec.setEntityType(rs.getString("entity_Type"));
                            rec.setStartRecUpdTime(rs
                                .getTimestamp("start_rec_upd_time"));
                            rec
                                .setCompleteStatus(rs
                                    .getString("complete_status"));
                            rec.setLastEntityId(rs.getLong("last_entity_id"));
                            rec.setCreateTime(rs.getTimestamp("create_time"));
                            rec.setComments(rs.getString("comments"));
                            rec.setCompleteTime(rs
                                .getTimestamp("complete_time"));
                            rec.setUpdateTime(rs.getTimestamp("update_time"));
                            list.add(rec);
                            if (list.size() >= maxRecords) {
                                break;
                            }
                        }
                        return list;
                    }
                });
        return list;
    }

}
