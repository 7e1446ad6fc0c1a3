/*
 * Returns a copy of an entity with its id replaced: the entity becomes a JSON tree, the id
 * property is overwritten, and the tree is read back into the metadata's class.
 */
package com.obbenia.db.mapper;

import com.obbenia.db.data.TableMetaData;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

public final class IdColumnMapper {

  public static <T, S extends T> T updateID(Object value, TableMetaData<S> tableMetaData, S entity) {
    try {
      ObjectMapper objectMapper = tableMetaData.getObjectMapper();
      ObjectNode jsonNode = (ObjectNode) objectMapper.readTree(objectMapper.writeValueAsString(entity));
      // The id is always written as text, so 42 becomes "42" and a null value becomes "null".
      jsonNode.put(tableMetaData.getIdFieldName(), String.valueOf(value));

      return objectMapper.readValue(jsonNode.toString(), tableMetaData.getClazz());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

  }
}
