/*
 * Repeatable annotation for types or parameters that describes an entry by key, name, type and
 * description. Its nested Handler gives an attribute's name, prefix, namespace URI and value, plus
 * a node's name, type and parent.
 */
package com.dc.angry.base.config.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Repeatable(Manifests.class)
public @interface Manifest {

    String key();

    String name();

    String type();

    String desc();

    Handler handler();

    @interface Handler {

        String attr_name();

        String attr_prefix();

        String attr_namespaceURI();

        String attr_value();

        String node_name();

        String node_type();

        String node_parent();
    }
}
