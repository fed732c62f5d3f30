// Stand-in for the maker's leaf DAO library, which no registry serves: it hands the SQL to Spring's JdbcTemplate.
package nd.huayu.leaf.dao;

import java.lang.reflect.Field;
import java.util.List;

import nd.huayu.leaf.dao.express.Order;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class UDao {

	@Autowired
	JdbcTemplate jdbcTemplate;

	public <T> List<T> query(Class<T> clazz, String where, Order order, Integer limit) {
		String sql = "select * from " + table(clazz);
		if (where != null)
			sql += " where " + where;
		if (order != null)
			sql += " order by " + order;
		if (limit != null)
			sql += " limit " + limit;
		return jdbcTemplate.query(sql, (rs, i) -> {
			T row = BeanUtils.instantiateClass(clazz);
			for (Field field : clazz.getFields())
				ReflectionUtils.setField(field, row, rs.getObject(field.getName()));
			return row;
		});
	}

	static String table(Class<?> clazz) {
		return clazz.getSimpleName().substring(1).replaceAll("(.)([A-Z])", "$1_$2").toLowerCase();
	}
}
