-- Regions for RegionSelectActivity: provinces have parent_id 0, cities a province's id, areas a city's id.
CREATE TABLE region (id INTEGER PRIMARY KEY, name TEXT NOT NULL, parent_id INTEGER NOT NULL);
INSERT INTO region (id, name, parent_id) VALUES
    (1, '浙江省', 0),
    (2, '上海市', 0),
    (3, '江苏省', 0),
    (101, '杭州市', 1),
    (102, '宁波市', 1),
    (201, '上海市', 2),
    (301, '南京市', 3),
    (10101, '西湖区', 101),
    (10102, '上城区', 101),
    (10103, '拱墅区', 101),
    (10104, '滨江区', 101),
    (10201, '海曙区', 102),
    (10202, '鄞州区', 102),
    (20101, '黄浦区', 201),
    (20102, '徐汇区', 201),
    (20103, '浦东新区', 201),
    (30101, '玄武区', 301),
    (30102, '鼓楼区', 301);
