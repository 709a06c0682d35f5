/*
 * Kind of an EditableEventBean, and half of its equality key with eventId.
 */
package com.fenberix.main.msg.data

enum class EditableEventBeanType
{
	NORMAL,
	NO_MORE
}
