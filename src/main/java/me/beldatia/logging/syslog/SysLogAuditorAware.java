package me.beldatia.logging.syslog;

/**
 * @description: 系统日志审核接口
 **/
public interface SysLogAuditorAware {

    /**
     * 获取当前审核者
     *
     * @return
     */
    String getCurrentAuditor();
}
