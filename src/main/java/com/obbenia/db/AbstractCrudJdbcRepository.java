/*
 * Implements the CRUD contract over a named-parameter JDBC template, wrapping blocking query
 * results in Reactor Mono or Flux publishers. The constructor parses table metadata once from the
 * entity class. Every method then hands that metadata to the query builder for SQL, and to the row
 * mapper or input builder for values. Most methods run their query when called, not when
 * subscribed, so the returned publisher only carries a result that was already computed.
 */
package com.obbenia.db;

import com.obbenia.db.builder.QueryBuilder;
import com.obbenia.db.data.TableMetaData;
import com.obbenia.db.mapper.GenericRowMapper;
import com.obbenia.db.mapper.IdColumnMapper;
import com.obbenia.db.parser.MetaDataParser;
import com.obbenia.db.util.QueryInputsBuilder;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.vavr.API;

import java.io.Serializable;
import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public abstract class AbstractCrudJdbcRepository<T, ID extends Serializable> implements CrudRepository<T, ID> {

	private final NamedParameterJdbcOperations jdbcTemplate;
	private final TableMetaData<T> metaData;
	private final GenericRowMapper<T> rowMapper;

	protected AbstractCrudJdbcRepository(NamedParameterJdbcOperations jdbcTemplate, Class<T> clazz,
							   ObjectMapper objectMapper) {
		this.jdbcTemplate = jdbcTemplate;
		// The row mapper built next reads this metadata, so it must be parsed first.
		this.metaData = MetaDataParser.parseMetaData(clazz, objectMapper);
		this.rowMapper = new GenericRowMapper<>(metaData, objectMapper);
	}

	@Override
	public Mono<T> save(T t) {
		// the insert query returns the generated id, which is then written back into the entity
		Map<String, Object> results = jdbcTemplate.queryForMap(
				QueryBuilder.saveQuery(metaData),
				QueryInputsBuilder.buildInputsMap(metaData, t));

		// Because of the RETURNING clause, the insert yields one row, and the generated key is
		// read from it under the id column name.
		Object idValue = results.get(metaData.getIdColumnName());

		// justOrEmpty turns a null result from updateID into an empty Mono.
		return Mono.justOrEmpty(IdColumnMapper.updateID(idValue, metaData, t));
	}

	@Override
	public Mono<T> findOne(ID id) {
		// singleResult gives null for no rows, which becomes an empty Mono, and it throws if more
		// than one row matches the id.
		return Mono.justOrEmpty(
				DataAccessUtils.singleResult(jdbcTemplate.query(QueryBuilder.findByIdQuery(metaData),
						API.<String, Object>Map(metaData.getIdColumnName(), id).toJavaMap(),
						rowMapper))
		);
	}

	@Override
	public Mono<Boolean> exists(ID id) {
		return findOne(id).hasElement();
	}

	@Override
	public Flux<T> findAll() {
		return Flux.fromIterable(
				jdbcTemplate.query(QueryBuilder.findAllQuery(metaData),
						new MapSqlParameterSource(),
						rowMapper)
		);
	}

	@Override
	public Flux<T> findAll(Iterable<ID> ids) {
		// concatMap looks up the ids one at a time, in order, and only when subscribed; an id with
		// no row adds nothing to the output.
		return Flux.fromIterable(ids).concatMap(this::findOne);
	}

	@Override
	public Mono<Long> count() {
		return Mono.just(jdbcTemplate.queryForObject(QueryBuilder.countQuery(metaData),
				new MapSqlParameterSource(),
				Long.class));
	}

	@Override
	public Mono<Boolean> delete(ID id) {
		// True when at least one row was deleted.
		return Mono.just(
				jdbcTemplate.update(
						QueryBuilder.deleteByIdQuery(metaData),
						API.<String, Object>Map(metaData.getIdColumnName(), id).toJavaMap()) > 0);
	}

	@Override
	public Mono<Boolean> delete(T t) {
		// Pulls the id value out of the entity's insert inputs by finding the column whose field
		// name equals the id field; Option.get throws if no column matches.
		return delete((ID) QueryInputsBuilder.buildInputsMap(metaData, t).getValue(metaData.getColumnMetaDatas()
				.find(column -> column.getFieldName().equals(metaData.getIdFieldName())).get().getColumnName()));
	}

	@Override
	public Mono<Integer> deleteAll() {
		// Runs the TRUNCATE built by QueryBuilder instead of a row-by-row delete.
		return Mono.just(jdbcTemplate.update(
				QueryBuilder.deleteAllQuery(metaData),
				new MapSqlParameterSource()));
	}
}
