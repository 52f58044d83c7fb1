/*
 * Bootstraps a Spring Boot context. Its annotation in this package lets @SpringBootTest classes
 * here find their configuration.
 */
package io.github.zenverel.qrcode;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 测试专用的Spring Boot应用程序类
 * 提供基本的Spring Boot应用程序支持
 */
@SpringBootApplication
public class TestApplication {


    /**
     * 测试专用的主方法，用于启动Spring Boot应用程序
     */
    public static void main(String[] args) {
        SpringApplication.run(TestApplication.class, args);
    }
}
