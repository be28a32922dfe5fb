package org.fenverel.adventistreview.utils;

/**
 * A token handed to the running state-changing operation of an owner. Only its holder may modify
 * the owner; keys compare by identity.
 */
public final class ModificationKey
{
}
