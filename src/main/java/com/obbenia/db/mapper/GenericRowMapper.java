/*
 * Maps one JDBC result row to an entity of type T by way of JSON: each column's converter reads
 * its value from the row, Jackson serializes that value, and the pieces are collected into one
 * JSON object keyed by column name and bound to the metadata's class.
 */
package com.obbenia.db.mapper;

import com.obbenia.db.data.ColumnMetaData;
import com.obbenia.db.data.TableMetaData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.util.RawValue;

import io.vavr.API;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class GenericRowMapper<T> implements RowMapper<T> {
  private final TableMetaData<T> tableMetaData;
  private final ObjectMapper objectMapper;

  public GenericRowMapper(TableMetaData<T> tableMetaData, ObjectMapper objectMapper) {
    this.tableMetaData = tableMetaData;
    this.objectMapper = objectMapper;
  }

  @Override
  public T mapRow(ResultSet rs, int rowNum) throws SQLException {
    try {
      ObjectNode jsonNodes = objectMapper.createObjectNode();

      // Each value is already JSON text, so putRawValue embeds it verbatim; API.unchecked lets
      // getValue's JsonProcessingException escape the lambda and reach the catch below.
      tableMetaData.getColumnMetaDatas()
          .map(
              API.unchecked(
                  columnMetaData ->
                      API.Tuple(columnMetaData, getValue(columnMetaData, rs))))
          .forEach(columnValue -> jsonNodes.putRawValue(columnValue._1.getColumnName(), columnValue._2));

      // Keys are column names, so binding only fills properties whose JSON names match them.
      return objectMapper.readValue(jsonNodes.toString(), tableMetaData.getClazz());
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  private RawValue getValue(ColumnMetaData columnMetaData, ResultSet rs) throws JsonProcessingException {
    return new RawValue(
        objectMapper.writeValueAsString(columnMetaData.getTypeConverter().fromDb(rs)));
  }
}
