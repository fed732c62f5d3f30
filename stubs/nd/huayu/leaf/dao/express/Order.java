// Stand-in for the maker's leaf DAO library, which no registry serves: an order by clause for UDao.query.
package nd.huayu.leaf.dao.express;

public class Order {

	private final String sql;

	private Order(String sql) {
		this.sql = sql;
	}

	public static Order byDesc(String column) {
		return new Order(column + " desc");
	}

	@Override
	public String toString() {
		return sql;
	}
}
