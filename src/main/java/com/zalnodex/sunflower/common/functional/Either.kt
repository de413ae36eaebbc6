package com.zalnodex.sunflower.common.functional

/**
 * Generic functional class to act as a union type.
 * This type is commonly used as a return type in functional programming to
 * represent a [Result] / [Either] a Success [Either.Right] or a Failure [Either.Left].
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    val isLeft get() = this is Left<L>
    val isRight get() = this is Right<R>

    /**
     * These are member functions, so they need an existing Either to be called on.
     */
    fun <L> left(a: L) = Left(a)
    fun <R> right(b: R) = Right(b)

    /**
     * Runs only the lambda for the actual variant and returns its result. The defaults do nothing.
     */
    fun either(
        fnL: (L) -> Any = {},
        fnR: (R) -> Any = {}
    ): Any = when (this) {
        is Left -> fnL(a)
        is Right -> fnR(b)
    }
}
