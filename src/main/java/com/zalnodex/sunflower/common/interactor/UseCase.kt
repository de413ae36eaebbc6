package com.zalnodex.sunflower.common.interactor

import com.zalnodex.sunflower.common.exception.Failure
import com.zalnodex.sunflower.common.functional.Either

import io.reactivex.Observable

/**
 * One business step. The observable it builds does the work when subscribed.
 */
abstract class UseCase<T, Params> {
    abstract fun buildUseCaseObservable(params: Params): Observable<T>
}

/**
 * Goes on with [next] after a success; a failure is passed on as it is.
 */
fun <T, R> Observable<Either<Failure, T>>.flatMapRight(next: (T) -> Observable<Either<Failure, R>>): Observable<Either<Failure, R>> =
    flatMap { either ->
        when (either) {
            is Either.Left -> Observable.just<Either<Failure, R>>(either)
            is Either.Right -> next(either.b)
        }
    }
