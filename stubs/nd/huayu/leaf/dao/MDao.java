// Stand-in for the maker's leaf DAO library, which no registry serves: it hands the SQL to Spring's JdbcTemplate.
package nd.huayu.leaf.dao;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class MDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	public boolean insert(Object row) {
		Field[] fields = row.getClass().getFields();
		String columns = Arrays.stream(fields).map(Field::getName).collect(Collectors.joining(","));
		Object[] values = Arrays.stream(fields).map(field -> ReflectionUtils.getField(field, row)).toArray();
		String sql = "insert into " + UDao.table(row.getClass()) + " (" + columns + ") values (?" + ",?".repeat(fields.length - 1) + ")";
		return jdbcTemplate.update(sql, values) == 1;
	}
}
