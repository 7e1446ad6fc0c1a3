/*
 * Declares reactive CRUD operations for an entity type T keyed by a serializable ID, using Mono
 * for single results and Flux for sequences.
 */
package com.obbenia.db;

import java.io.Serializable;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface CrudRepository<T, ID extends Serializable> {
	Mono<T> save(T t);

	Mono<T> findOne(ID id);

	Mono<Boolean> exists(ID id);

	Flux<T> findAll();

	Flux<T> findAll(Iterable<ID> ids);

	Mono<Long> count();

	Mono<Boolean> delete(ID id);

	Mono<Boolean> delete(T t);

	Mono<Integer> deleteAll();
}
