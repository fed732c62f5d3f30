/*
 * Starts the Spring Boot application; the scan covers every package under nd.huayu, so beans
 * outside nd.huayu.gyt are found too.
 */
package nd.huayu.gyt;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "nd.huayu")
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
