/*
 * Names two route stages, web config and app route.
 */
package com.dc.angry.gateway.bean

enum class RouteStage {

    WEB_CONFIG,
    APP_ROUTE;

}
