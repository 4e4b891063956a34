package com.melnelor.dcc.security;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 安全模块的启动配置：宿主应用导入此类，组件扫描覆盖 com.melnelor（含 stubs/ 中的 GenericDao）。
 */
@SpringBootApplication(scanBasePackages = "com.melnelor")
public class SecurityApplication {
}
