/*
 * Cases for an empty list state; ErrorMessage carries one of them.
 */
package com.fenberix.main.msg.data

enum class EmptyType
{
	NO_DEVICE,
	NET_ERROR,
	EMPTY_LIST
}
