package com.dc.angry.api.gateway;

import com.alibaba.fastjson.JSON;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

/**
 * Turns a remote API interface into gateway requests: the interface's @ServicePath is the service
 * path, a method's @HttpPath (or else its name) the HTTP path, its argument the JSON body; the
 * JSON answer becomes the type its ITask carries.
 */
public class DynamicBackend {

    @SuppressWarnings("unchecked")
    public static <T> T getRemoteService(Class<T> api) {
        String servicePath = api.getAnnotation(ServicePath.class).value();
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(servicePath, args);
            }
            HttpPath httpPath = method.getAnnotation(HttpPath.class);
            IBaseGatewayService.GatewayRequestInfo request = new IBaseGatewayService.GatewayRequestInfo();
            request.servicePath = servicePath;
            request.httpPath = httpPath != null ? httpPath.value() : method.getName();
            request.setBody(args == null || args.length == 0 ? "{}" : JSON.toJSONString(args[0]));
            Type resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            ITask<Object> task = Tasker.from(() -> ServiceFinderProxy.findService(IGatewayService.class).distribute(request))
                    .map(response -> JSON.parseObject(response.body, resultType))
                    .toTask();
            return task;
        });
    }
}
